/*
 * Tests PushMessagingService under Robolectric, with DeeplinkFixture started before and stopped
 * after each test. One test checks that a new token reaches the fixture's server. The other
 * delivers a data message carrying a deep link and checks the notification that is posted and the
 * intent it opens. It then passes that intent's push data to SplashRouting and reads the
 * destination from DeeplinksManager, the path a tap on the notification takes.
 */
package it.quanolio.shopping.services.push

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import it.quanolio.shopping.deeplink.DeeplinkDestinationConsumer
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.PostDetails
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.ui.splash.SplashRouting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun aNewTokenIsSentToTheServer() {
        // await keeps polling, since the token can reach the server after onNewToken has returned.
        Robolectric.setupService(PushMessagingService::class.java).onNewToken("token-42")
        await { fixture.server.pushTokens().takeIf { it.contains("token-42") } }
    }

    @Test
    fun aPushWithADeepLinkShowsANotificationThatOpensItsScreen() {
        val push = RemoteMessage.Builder("app")
            .setData(mapOf("message" to "New in the centre", "title" to "News", "deep_link" to "post_id=71", "push_message_id" to "7"))
            .build()
        Robolectric.setupService(PushMessagingService::class.java).onMessageReceived(push)

        val app = RuntimeEnvironment.getApplication()
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("New in the centre", shadowOf(notification).contentText)
        // The saved intent of the PendingIntent shows that a tap opens SplashActivity, not the
        // post screen directly.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("it.quanolio.shopping.ui.splash.SplashActivity", tap.component!!.className)

        // The start screen hands the push on, and the main screen gets the post to open.
        SplashRouting().setDeeplinkDestination(tap.getParcelableExtra<QuanolioPushData>(QuanolioPush.QUANOLIO_PUSH_DATA_KEY)!!)
        // pollDestination is an extension in DeeplinksManager's scope, so with brings it into
        // reach, and an empty consumer object serves as its receiver.
        val link = with(DeeplinksManager) { object : DeeplinkDestinationConsumer {}.pollDestination() }
        // The push's deep_link value of post_id=71 becomes the destination PostDetails(71).
        assertEquals(PostDetails(71), link.destination)
    }
}
