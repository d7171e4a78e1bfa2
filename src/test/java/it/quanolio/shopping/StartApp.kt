/*
 * Runs the app's splash screen under Robolectric against an in-process stub server and prints what
 * happens, without asserting anything. It starts the server on a free port and points the app's
 * base URL at it. It then pumps the main looper until the splash shows a dialog, starts finishing,
 * or the polling runs out. Afterwards it prints the locally stored guest and organization and, if
 * the splash started another screen, builds that screen and prints its visible non-blank texts.
 */
package it.quanolio.shopping

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.stubserver.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): the stub server in-process, the app under Robolectric from its
 * launcher through QuanolioApplication; prints what the screen shows and where the app goes.
 * Not a test (no *Test name): run with `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Port 0 lets the server take any free port. The property is set before the splash is
        // built, so requests the app makes go to this server.
        val server = StubServer.start(0)
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        println("Server: ${server.baseUrl()}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Screen: ${splash.javaClass.simpleName}, spinner " +
            if (splash.findViewById<View>(R.id.progress).visibility == View.VISIBLE) "shown" else "hidden")
        // At most 500 rounds of about 20 ms, roughly ten seconds. Each round idles the main looper
        // so that posted work and callbacks run.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            // A showing dialog ends the run early: its message is printed and the server stopped,
            // which skips the guest and next-screen report.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("Dialog: " + it.findViewById<TextView>(android.R.id.message).text)
                return server.stop()
            }
            // Once the splash is finishing there is nothing more to wait for.
            if (splash.isFinishing) break
            Thread.sleep(20)
        }
        // Either value may be null if start-up did not get that far, hence the safe calls in the
        // print below.
        val guest = KoinJavaComponent.get<IGuestRepository>(IGuestRepository::class.java).getLocalGuest()
        val organization = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()
        println("Guest: id ${guest?.id}; organization: ${organization?.name}")
        // Robolectric records activities started from the splash instead of launching them. This
        // reads the next recorded one, or null.
        val next = shadowOf(splash).nextStartedActivity
        println("Next screen: ${next?.component?.className}")
        if (next != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<out Activity>
            // The recorded intent is reused, so the next screen gets the same extras the splash
            // gave it.
            val activity = Robolectric.buildActivity(screen, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("It shows: " + texts(activity.window.decorView).joinToString(" | "))
        }
        server.stop()
    }

    /**
     * Walks the view tree depth first. A hidden view is skipped together with its whole subtree,
     * and each shown TextView with non-blank text adds its text, in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Lets the class run from a plain main method; JUnitCore runs the start test under the
            // Robolectric runner declared on the class.
            JUnitCore.runClasses(StartApp::class.java)
        }
    }
}
