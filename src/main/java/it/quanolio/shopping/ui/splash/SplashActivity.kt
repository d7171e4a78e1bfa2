/*
 * The passive view of the start screen: it only reports to SplashPresenter through uiEvents and
 * shows what the presenter sets. The presenter comes from createPresenter and reads appStartData
 * from the launch intent. onCreate emits AfterOnCreate, and the retry dialog emits
 * RetryButtonClicked with the spinner turned back on.
 */
package it.quanolio.shopping.ui.splash

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.events.model.OldEvents

/**
 * The launcher: a loading spinner while SplashPresenter loads the guest and the organization; a
 * dialog with Retry when loading fails.
 */
class SplashActivity : ViperAiPassiveActivity<SplashContract.View>(), SplashContract.View {

    /**
     * A PublishSubject replays nothing: only events sent after the presenter subscribes reach it.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    private lateinit var progress: ProgressBar

    /**
     * Built anew on every read from the current intent; any of the three values may be null.
     */
    override val appStartData: SplashContract.AppStartData
        get() = SplashContract.AppStartData(
            intent.data,
            intent.getParcelableExtra<QuanolioPushData>(QuanolioPush.QUANOLIO_PUSH_DATA_KEY),
            intent.extras
        )

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun injectViews() {
        // progress is lateinit: setIdle, setSplashScreenConfig and showRetryDialog need this to
        // have run first.
        progress = findViewById<ProgressBar>(R.id.progress)!!
    }

    override fun createPresenter(): ViperPresenter<SplashContract.View> = SplashPresenter()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Follow changes that could not be sent before go now, off the main thread: the call blocks.
        Schedulers.io().scheduleDirect { OldEvents.sendOldEvents(this) }
        uiEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    /**
     * The window background stays (KeepPreSplash); the spinner shows while loading.
     */
    override fun setSplashScreenConfig(config: SplashScreenConfig?) {
        // The config is not read; any call, null included, only shows the spinner.
        progress.visibility = View.VISIBLE
    }

    override fun setIdle(isIdle: Boolean) {
        progress.visibility = if (isIdle) View.GONE else View.VISIBLE
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way out. The spinner hides while the
     * dialog is up and comes back on Retry, and then the presenter gets RetryButtonClicked to load
     * again.
     */
    override fun showRetryDialog(message: String) {
        setIdle(isIdle = true)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.try_again) { _, _ ->
                setIdle(isIdle = false)
                uiEvents.onNext(SplashEvent.RetryButtonClicked)
            }
            .show()
    }
}
