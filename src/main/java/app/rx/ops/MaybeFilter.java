package app.rx.ops;

import b6.p_2;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * Turns a SingleSource into a Maybe. A value that passes the predicate is emitted; one that fails
 * it ends the Maybe empty, with onComplete.
 */
public final class MaybeFilter<T> extends Maybe<T>
{

    final SingleSource<T> source;

    final p_2<? super T> predicate;

    public MaybeFilter(SingleSource<T> source, p_2<? super T> predicate)
    {
        this.source = source;
        this.predicate = predicate;
    }


    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer)
    {
        source.subscribe(new FilterObserver<>(observer, predicate));
    }

    static final class FilterObserver<T> implements SingleObserver<T>, z5.b {

        final MaybeObserver<? super T> downstream;

        final p_2<? super T> predicate;

        z5.b upstream;

        FilterObserver(MaybeObserver<? super T> downstream, p_2<? super T> predicate)
        {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void dispose()
        {
            // The old handle is read and the field replaced before disposing. Later isDisposed
            // calls then consult the replacement rather than the released upstream.
            z5.b upstream = this.upstream;
            this.upstream = c6.c_2.DISPOSED;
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
        public void onSubscribe(z5.b upstream)
        {
            if (c6.c_2.h(this.upstream, upstream)) {
                this.upstream = upstream;

                downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value)
        {
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable ex) {
                a6.b.b(ex);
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
