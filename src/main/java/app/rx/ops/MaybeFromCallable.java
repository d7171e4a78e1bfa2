package app.rx.ops;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import java.util.concurrent.Callable;

/**
 * Also a Callable, so call() runs the wrapped callable directly, with no observer involved.
 */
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
        return callable.call();
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer)
    {
        // onSubscribe comes first so the observer can dispose before the callable runs. Every
        // later step checks for that again.
        z5.b d = z5.c_2.b();
        observer.onSubscribe(d);

        if (!d.isDisposed()) {
            T call;

            try {
                call = callable.call();
            } catch (Throwable e) {
                a6.b.b(e);
                // Once disposed, the observer gets no error; it is passed to t6.a_2.s instead.
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    t6.a_2.s(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                // A null result means an empty Maybe: completion without a value.
                if (call == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(call);
                }
            }
        }
    }
}
