/*
 * Exercises the custom reactive operators of this package against fixed sources and one shared
 * PublishSubject, checking the value, empty and error path of each and how disposal travels
 * upstream. Errors raised after the downstream is disposed cannot be signalled to it, so setup
 * routes RxJava's global error handler into a list the tests read. Teardown resets the plugins so
 * that handler does not leak into other test classes. The subject serves as an upstream whose
 * hasObservers() shows whether an operator still holds its subscription.
 */
package app.rx.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RxOpsTest {

    /**
     * JUnit creates a fresh instance for each test, so this list starts empty every time. RxJava
     * wraps a late checked exception before handing it to the handler, which is why the tests look
     * at getCause().
     */
    private final List<Throwable> undeliverable = new ArrayList<>();
    /**
     * Never emits on its own, so a test can tell from hasObservers() whether the operator
     * subscribed to it or has let go.
     */
    private final PublishSubject<Integer> upstream = PublishSubject.create();

    @Before
    public void catchUndeliverableErrors() {
        // Set before any operator subscribes, so every late error in a test is recorded here.
        RxJavaPlugins.setErrorHandler(undeliverable::add);
    }

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void maybeFilterEmitsPassingValueCompletesOnFailingOneAndReportsPredicateErrors() {
        // The predicate decides between success and plain completion: 2 > 1 passes and emits 2,
        // while 1 > 1 fails and completes empty. An exception thrown by the predicate becomes the
        // error signal.
        new MaybeFilter<>(Single.just(2), v -> v > 1).test().assertResult(2);
        new MaybeFilter<>(Single.just(1), v -> v > 1).test().assertResult();
        new MaybeFilter<>(Single.just(1), v -> { throw new IOException(); }).test().assertFailure(IOException.class);
    }

    @Test
    public void maybeFromCallableEmitsValueCompletesOnNullAndFailsOnThrow() throws Exception {
        new MaybeFromCallable<>(() -> 1).test().assertResult(1);
        // A null result is read as no value, so the Maybe completes instead of failing.
        new MaybeFromCallable<>(() -> null).test().assertResult();
        new MaybeFromCallable<>(() -> { throw new IOException(); }).test().assertFailure(IOException.class);
        // Calling it directly, without subscribing, returns the callable's value.
        assertEquals(Integer.valueOf(1), new MaybeFromCallable<>(() -> 1).call());
    }

    @Test
    public void maybeFromCallableSkipsCallWhenDisposedAndHandsLateErrorToPlugins() {
        AtomicInteger calls = new AtomicInteger();
        TestObserver<Integer> disposed = new TestObserver<>();
        // Disposing before subscribing checks that the operator looks at the disposed state first.
        // The counter staying at 0 shows the callable was never run.
        disposed.dispose();
        new MaybeFromCallable<>(calls::incrementAndGet).subscribe(disposed);
        assertEquals(0, calls.get());

        TestObserver<Object> to = new TestObserver<>();
        // The callable disposes its own observer before throwing, so the error has nowhere to go:
        // the observer sees no error and the IOException lands in the plugin handler.
        new MaybeFromCallable<>(() -> { to.dispose(); throw new IOException(); }).subscribe(to);
        to.assertNoErrors();
        assertTrue(undeliverable.get(0).getCause() instanceof IOException);
    }

    @Test
    public void singleFlatMapMapsValueAndFailsOnEmptyOrNullSource() {
        new SingleFlatMap<>(Maybe.just(2), v -> Single.just(v * 10)).test().assertResult(20);
        // An empty source leaves nothing to map, so it becomes a NoSuchElementException rather
        // than an empty completion.
        new SingleFlatMap<>(Maybe.<Integer>empty(), Single::just).test().assertFailure(NoSuchElementException.class);
        new SingleFlatMap<>(Maybe.just(1), v -> null)
                .test().assertFailureAndMessage(NullPointerException.class, "The mapper returned a null SingleSource");
    }

    @Test
    public void singleFlatMapDisposeReachesInnerSingleOrPreventsItsSubscription() {
        // The inner Single is built on the shared subject, so its subscription shows on upstream
        // while the test observer still waits.
        TestObserver<Integer> to = new SingleFlatMap<>(Maybe.just(1), v -> upstream.singleOrError()).test();
        assertTrue(upstream.hasObservers());
        to.dispose();
        assertFalse(upstream.hasObservers());

        TestObserver<Integer> early = new TestObserver<>();
        // Disposing inside the mapper checks that the operator looks at disposal again after
        // mapping and never subscribes the returned inner Single.
        new SingleFlatMap<>(Maybe.just(1), v -> { early.dispose(); return upstream.singleOrError(); }).subscribe(early);
        assertFalse(upstream.hasObservers());
    }

    @Test
    public void doFinallyRunsOnceAfterDownstreamWasSignalled() {
        List<Object> events = new ArrayList<>();
        // The recorded order, the value and then "finally", shows the action runs after the
        // downstream got its success. The later dispose() must not run it a second time, since the
        // list holds only one "finally".
        new DoFinallyMaybe<>(Maybe.just(1), () -> events.add("finally")).doOnSuccess(events::add).test().dispose();
        assertEquals(Arrays.asList(1, "finally"), events);
    }

    @Test
    public void doFinallyRunsOnDisposeAndHandsActionErrorToPlugins() {
        // The subject never emits, so only dispose() can end the sequence. It must cancel the
        // upstream and still run the action, whose IOException has no receiver and goes to the
        // plugin handler.
        new DoFinallyMaybe<>(upstream.singleElement(), () -> { throw new IOException(); }).test().dispose();
        assertFalse(upstream.hasObservers());
        assertTrue(undeliverable.get(0).getCause() instanceof IOException);
    }

    @Test
    public void maybeAsObservableSignalsValueEmptyOrErrorAndDisposesUpstream() {
        // A value, an empty completion and an error each pass through unchanged, and disposing the
        // downstream reaches the subject.
        new SingleFromMaybe<>(Maybe.just(1)).test().assertResult(1);
        new SingleFromMaybe<>(Maybe.empty()).test().assertResult();
        new SingleFromMaybe<>(Maybe.error(new IOException())).test().assertFailure(IOException.class);
        new SingleFromMaybe<>(upstream.singleElement()).test().dispose();
        assertFalse(upstream.hasObservers());
    }

    @Test
    public void maybeAsCompletableCompletesOnValueOrEmptyAndPassesErrors() {
        // Both a value and an empty source end as a plain completion; the value itself is dropped.
        new CompletableFromSingle<>(Maybe.just(1)).test().assertResult();
        new CompletableFromSingle<>(Maybe.empty()).test().assertResult();
        new CompletableFromSingle<>(Maybe.error(new IOException())).test().assertFailure(IOException.class);
    }
}
