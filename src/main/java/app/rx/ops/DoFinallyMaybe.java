/*
 * Mirrors a MaybeSource unchanged and runs one Action after whichever comes first: a terminal
 * signal forwarded downstream, or a dispose from downstream. DoFinallyObserver sits between the
 * two, and its AtomicInteger value starts at 0. runFinally flips that value to 1 with a
 * compare-and-set, so the action runs at most once even if dispose races with a terminal event.
 */
package app.rx.ops;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Performs an action after an onSuccess, onError or onComplete event was emitted by
 * the upstream MaybeSource or the upstream gets disposed.
 *
 * @param <T> the value type
 */
public final class DoFinallyMaybe<T> extends UpstreamOperator<T, T> {

    final Action action;

    public DoFinallyMaybe(MaybeSource<T> source, Action action)
    {
        super(source);
        this.action = action;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer)
    {
        source.subscribe(new DoFinallyObserver<>(observer, action));
    }

    /**
     * The inherited int is the once-only flag: 0 until some caller claims the action, and 1
     * afterwards.
     */
    static final class DoFinallyObserver<T> extends AtomicInteger
            implements MaybeObserver<T>, Disposable {
        private static final long serialVersionUID = 4109457741734051389L;
        final MaybeObserver<? super T> downstream;
        final Action onFinally;
        Disposable upstream;

        DoFinallyObserver(MaybeObserver<? super T> downstream, Action onFinally)
        {
            this.downstream = downstream;
            this.onFinally = onFinally;
        }

        void runFinally() {
            if (compareAndSet(0, 1))
            {
                try {
                    // An exception from the action cannot go downstream, which has already
                    // terminated or been disposed. Non-fatal exceptions go to
                    // RxJavaPlugins.onError, and throwIfFatal rethrows fatal ones.
                    onFinally.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }
            }
        }

        @Override
        public void dispose()
        {
            // The upstream is disposed first and then the action runs; the compare-and-set stops a
            // later terminal event from running the action a second time.
            upstream.dispose();
            runFinally();
        }

        @Override
        public boolean isDisposed()
        {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete()
        {
            // The downstream handles the signal before the action runs, so the action always comes
            // after delivery.
            downstream.onComplete();
            runFinally();
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
            runFinally();
        }

        @Override
        public void onSubscribe(Disposable upstream)
        {
            if (DisposableHelper.validate(this.upstream, upstream))
            {
                this.upstream = upstream;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value)
        {
            downstream.onSuccess(value);
            runFinally();
        }
    }
}
