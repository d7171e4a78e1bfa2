package app.rx.ops;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

/**
 * A Maybe operator that reads one upstream MaybeSource, kept in {@code source} for subclasses.
 *
 * @param <T> the upstream value type
 * @param <U> the value type of this Maybe
 */
public abstract class UpstreamOperator<T, U> extends Maybe<U> {

    final MaybeSource<T> source;

    UpstreamOperator(MaybeSource<T> source) {
        this.source = source;
    }
}
