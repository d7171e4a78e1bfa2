/*
 * Builds a Maybe from a Callable that runs once per subscriber. A non-null result is emitted with
 * onSuccess, null becomes onComplete, and a thrown exception becomes onError. The observer gets an
 * empty Disposable first. Disposal is checked before the call, after a failure and before the
 * result is sent, so a disposed observer gets no later signal.
 */
package app.rx.ops;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class MaybeFromCallable<T> extends Maybe<T> implements Callable<T>
{
    final Callable<? extends T> callable;

    public MaybeFromCallable(Callable<? extends T> callable)
    {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception
    {
        // Lets callers read the result directly, skipping the observer protocol and the mapping of
        // null to completion.
        return callable.call();
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer)
    {
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);

        if (!d.isDisposed()) {
            T value;

            try {
                value = callable.call();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Once disposed, the observer gets no error; it is passed to RxJavaPlugins.onError instead.
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    RxJavaPlugins.onError(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                if (value == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(value);
                }
            }
        }
    }
}
