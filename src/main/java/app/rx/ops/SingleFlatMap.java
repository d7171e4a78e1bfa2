/*
 * Maps the value of a MaybeSource to a SingleSource and relays that inner Single's result as a
 * Single. FlatMapObserver is itself the AtomicReference that holds the current upstream handle. It
 * starts as the outer subscription and is replaced by the inner one once InnerObserver subscribes,
 * so one dispose() reaches whichever stage is running. An empty outer source ends with
 * NoSuchElementException, and errors from the outer source, the mapper or the inner source go to
 * onError.
 */
package app.rx.ops;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMap<T,R> extends Single<R>
{

    final MaybeSource<T> source;

    final Function<? super T,? extends SingleSource<? extends R>> mapper;

    public SingleFlatMap(MaybeSource<T> source, Function<? super T,? extends SingleSource<? extends R>> mapper)
    {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super R> observer)
    {
        source.subscribe(new FlatMapObserver<>(observer, mapper));
    }

    /**
     * Forwards the inner Single's result straight to the downstream that the outer observer
     * serves; its only disposal state is the shared reference.
     */
    static final class InnerObserver<R> implements SingleObserver<R> {

        final AtomicReference<Disposable> parent;

        final SingleObserver<? super R> downstream;

        InnerObserver(AtomicReference<Disposable> parent, SingleObserver<? super R> downstream)
        {
            this.parent = parent;
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e)
        {
            this.downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            // The inner handle is given to DisposableHelper.replace along with the outer FlatMapObserver. That is
            // the same reference the outer dispose() works on.
            DisposableHelper.replace(parent, d);
        }

        @Override
        public void onSuccess(R value)
        {
            this.downstream.onSuccess(value);
        }
    }

    static final class FlatMapObserver<T,R>
            extends AtomicReference<Disposable>
            implements MaybeObserver<T>, Disposable {

        private static final long serialVersionUID = 4827726964688405508L;

        final SingleObserver<? super R> downstream;

        final Function<? super T, ? extends SingleSource<? extends R>> mapper;

        FlatMapObserver(SingleObserver<? super R> downstream, Function<? super T,? extends SingleSource<? extends R>> mapper)
        {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void dispose()
        {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed()
        {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete()
        {
            // A Maybe may complete without a value, but a Single must produce one, so an empty
            // outer source becomes an error.
            downstream.onError(new NoSuchElementException());
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            // setOnce accepts only the first handle, and the downstream receives this observer
            // rather than the raw upstream.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value)
        {
            SingleSource<? extends R> next;

            try {
                // A null SingleSource from the mapper becomes an exception with this message and
                // is handled like any other mapper failure, through onError.
                next = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                onError(ex);
                return;
            }

            // If the downstream disposed while the mapper ran, the inner source is never
            // subscribed.
            if (!isDisposed()) {
                next.subscribe(new InnerObserver<>(this, downstream));
            }
        }
    }
}
