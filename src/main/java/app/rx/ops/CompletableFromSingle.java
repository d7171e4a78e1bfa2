/*
 * Turns a MaybeSource into a Completable that ignores any value. A success and a plain completion
 * both reach the downstream as onComplete, and errors pass through unchanged. FromSingleObserver
 * takes the upstream Disposable in onSubscribe and hands itself downstream as the handle, so
 * dispose and isDisposed act on that upstream.
 */
package app.rx.ops;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class CompletableFromSingle<T> extends Completable {
    final MaybeSource<T> source;

    public CompletableFromSingle(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new FromSingleObserver<>(observer));
    }

    static final class FromSingleObserver<T> implements MaybeObserver<T>, Disposable {

        final CompletableObserver downstream;

        Disposable upstream;

        FromSingleObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // Putting DISPOSED in place after a terminal event makes isDisposed report true from
            // then on, without calling into the upstream that has already finished.
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            // validate accepts a handle only when none is stored yet, so a second onSubscribe is
            // neither stored nor forwarded downstream.
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;

                downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value) {
            // The value is dropped, and success is reported exactly like an empty completion.
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }
}
