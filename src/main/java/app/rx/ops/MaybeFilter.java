/*
 * Filters the value of a SingleSource into a Maybe. A value that passes the predicate is emitted
 * with onSuccess, a rejected value becomes onComplete, and errors go to onError, including one
 * thrown by the predicate. FilterObserver subscribes to the source, passes itself downstream as
 * the Disposable, and tests the success value to choose which signal to send.
 */
package app.rx.ops;

import io.reactivex.functions.Predicate;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;

public final class MaybeFilter<T> extends Maybe<T>
{

    final SingleSource<T> source;

    final Predicate<? super T> predicate;

    public MaybeFilter(SingleSource<T> source, Predicate<? super T> predicate)
    {
        this.source = source;
        this.predicate = predicate;
    }


    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer)
    {
        source.subscribe(new FilterObserver<>(observer, predicate));
    }

    static final class FilterObserver<T> implements SingleObserver<T>, Disposable {

        final MaybeObserver<? super T> downstream;

        final Predicate<? super T> predicate;

        Disposable upstream;

        FilterObserver(MaybeObserver<? super T> downstream, Predicate<? super T> predicate)
        {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void dispose()
        {
            // The field is set to DISPOSED before the saved handle is disposed, so isDisposed
            // reports true as soon as dispose starts.
            Disposable upstream = this.upstream;
            this.upstream = DisposableHelper.DISPOSED;
            upstream.dispose();
        }

        @Override
        public boolean isDisposed()
        {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable upstream)
        {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;

                downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value)
        {
            boolean b;
            try {
                // Example: with the predicate v -> v > 0, a value of 5 gives onSuccess(5) and a
                // value of 0 gives onComplete. An exception thrown by test becomes onError instead
                // of escaping to the source.
                b = predicate.test(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            if (b) {
                downstream.onSuccess(value);
            } else {
                downstream.onComplete();
            }

        }
    }
}
