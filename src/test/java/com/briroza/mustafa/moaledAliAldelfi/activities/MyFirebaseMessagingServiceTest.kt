/*
 * Tests hand RemoteMessage bundles straight to onMessageReceived and read back what the shadow
 * NotificationManager recorded. Keys starting with "gcm.n." are where firebase-messaging keeps a
 * notification payload, and "gcm.n.e" set to "1" marks one as present. A message without these
 * keys carries data only.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Bundle
import com.briroza.mustafa.moaledAliAldelfi.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Hands the service messages as firebase-messaging delivers them (the push server is the host). */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    private val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Every message has a "from" sender; each pair becomes a string extra, and a repeated key
     * keeps its last value.
     */
    private fun message(vararg pairs: Pair<String, String>) =
        RemoteMessage(Bundle().apply { putString("from", "sender"); pairs.forEach { putString(it.first, it.second) } })

    @Test
    fun notificationPayloadPostsNotificationThatOpensTheList() {
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.body" to "first"))
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.body" to "second", "key" to "value"))

        // Two messages leave one notification, so the second replaced the first under the same id;
        // the extra data key changes nothing.
        assertEquals(1, manager.size())
        val posted = manager.getNotification(0)
        // The title is fixed, whatever the payload holds.
        assertEquals("FCM Message", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("second", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.mipmap.icon_app, posted.smallIcon.resId)
        assertTrue(posted.flags and Notification.FLAG_AUTO_CANCEL != 0)
        @Suppress("DEPRECATION")
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), posted.sound)
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent)

        // A payload with a title but no body still replaces the notification, and its text is
        // empty rather than null.
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "no body"))
        assertEquals("", manager.getNotification(0).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun dataOnlyMessagePostsNothing() {
        service.onMessageReceived(message("key" to "value"))
        assertEquals(0, manager.size())
    }
}
