/*
 * Adapts a MaybeSource into an Observable that either emits one item and then completes, completes
 * empty, or fails. ToSingleObserver extends DeferredScalarDisposable, whose complete(),
 * complete(value) and error methods deliver to the Observer. Its dispose cancels both that
 * delivery and the upstream Maybe.
 */
package app.rx.ops;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Exposes a MaybeSource as an Observable.
 *
 * @param <T> the value type
 */
public final class SingleFromMaybe<T> extends Observable<T> {

    final MaybeSource<T> source;

    public SingleFromMaybe(MaybeSource<T> source)
    {
        this.source = source;
    }

    /**
     * Public, so a caller can subscribe any MaybeSource to an Observer without building this
     * Observable.
     */
    public static <T> MaybeObserver<T> createObserver(Observer<? super T> observer)
    {
        return new ToSingleObserver<>(observer);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer)
    {
        source.subscribe(createObserver(observer));
    }

    static final class ToSingleObserver<T> extends DeferredScalarDisposable<T> implements MaybeObserver<T> {
        private static final long serialVersionUID = 7603343402964826922L;

        Disposable upstream;

        ToSingleObserver(Observer<? super T> observer)
        {
            super(observer);
        }

        @Override
        public void dispose()
        {
            // Both steps are needed: super.dispose covers the pending delivery, and
            // upstream.dispose stops the Maybe itself.
            super.dispose();
            upstream.dispose();
        }

        @Override
        public void onComplete()
        {
            complete();
        }

        @Override
        public void onError(Throwable e)
        {
            error(e);
        }

        @Override
        public void onSubscribe(Disposable upstream)
        {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;

                // downstream is the Observer held by DeferredScalarDisposable, and it receives
                // this object as its Disposable.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value)
        {
            complete(value);
        }
    }
}
