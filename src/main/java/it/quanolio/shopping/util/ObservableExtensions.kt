/*
 * Kotlin extensions that wrap RxJava subscriptions so each error is first reported to Sentry at
 * warning level and then passed to an optional caller handler. They also add scheduler shortcuts,
 * debug logging of emitted items and collection into a CompositeDisposable.
 */
package it.quanolio.shopping.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.SentryLevel
import timber.log.Timber

fun Disposable.addToComposite(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/**
 * Sets the severity inside a temporary scope, so the level applies to this capture only and does
 * not carry over to other events.
 */
private fun Throwable.captureException(level: SentryLevel) {
    Sentry.withScope { scope ->
        scope.level = level
        Sentry.captureException(this)
    }
}

/**
 * The message lambda runs for every item, even when debug logging is off, so it should stay cheap.
 */
fun <T> Observable<T>.logOnNext(onNext: (T) -> String): Observable<T> =
    doOnNext { t -> Timber.d(onNext(t)) }

fun <T> Observable<T>.observeOnUi(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
fun <T> Observable<T>.subscribeOnIo(): Observable<T> = subscribeOn(Schedulers.io())

fun <T> Observable<T>.subscribeSafe(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable =
    subscribe({ t ->
        onNext.invoke(t)
    }, { e ->
        e.captureException(SentryLevel.WARNING)
        // Passing an error consumer keeps RxJava from raising OnErrorNotImplementedException; with
        // onError null, the error is only reported.
        onError?.invoke(e)
    })

/**
 * With no arguments, this subscribes for side effects only.
 */
fun <T> Observable<T>.subscribeSafe(onNext: (T) -> Unit = {}): Disposable =
    subscribeSafe(onNext, null)

fun <T> Single<T>.subscribeSafe(
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable =
    subscribe({ t ->
        onSuccess.invoke(t)
    }, { e ->
        e.captureException(SentryLevel.WARNING)
        onError?.invoke(e)
    })

fun <T> Single<T>.subscribeSafe(onSuccess: (T) -> Unit = {}): Disposable =
    subscribeSafe(onSuccess, null)

fun Completable.subscribeSafe(
    onComplete: () -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable =
    subscribe({ onComplete.invoke() }, { e ->
        e.captureException(SentryLevel.WARNING)
        onError?.invoke(e)
    })

fun Completable.subscribeSafe(onComplete: () -> Unit = {}): Disposable =
    subscribeSafe(onComplete, null)
