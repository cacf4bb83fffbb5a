/*
 * Robolectric tests of MainActivity's song list, banner and Back dialog. JUnit makes a new
 * instance per test, so the field initializer gives each test its own activity, already resumed.
 * The top-level helpers are also used by SongPlayerActivityTest and AdapterSongNameTest. Ads are
 * seen only through log lines tagged "Ads". Dialog tests idle the main looper after a click so
 * that work the click posted has run before they assert.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.briroza.mustafa.moaledAliAldelfi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Resuming twice keeps the banner once, at the end of its layout, while online; offline it is removed. */
fun assertBannerFollowsNetwork(controller: ActivityController<*>, layout: ViewGroup, banner: View) {
    // A lambda rather than a list, so each call reads the layout's children as they are after the
    // latest resume.
    val children = { (0 until layout.childCount).map { layout.getChildAt(it) } }
    // setup() has already resumed once, so a banner added again on every resume would now appear
    // twice and fail the count below.
    controller.pause().resume()
    assertSame(banner, children().last())
    assertEquals(1, children().count { it === banner })

    val connectivity = layout.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null active network makes the ConnectivityManager report no connection, so the next resume
    // must take the banner out of the layout.
    shadowOf(connectivity).setActiveNetworkInfo(null)
    controller.pause().resume()
    assertFalse(banner in children())
}

/** How many interstitials the ad stand-in has shown so far. */
fun adsShown() = ShadowLog.getLogsForTag("Ads").count { it.msg == "interstitial shown" }

/**
 * The web store page: the tail of the share text and, in SongPlayerActivityTest, the fallback when
 * nothing opens the market: link.
 */
const val STORE_PAGE = "http://play.google.com/store/apps/details?id=com.briroza.mustafa.moaledAliAldelfi"

/** The rate link: the store app's page for this package, in a new task kept out of history. */
fun assertRates(intent: Intent) {
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals(Uri.parse("market://details?id=com.briroza.mustafa.moaledAliAldelfi"), intent.data)
    val flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY
    // Masks with the three flags, so other flags on the intent are ignored but all three must be
    // set.
    assertEquals(flags, intent.flags and flags)
}

/** The share chooser: text/plain with the share title as subject, and the body and store page as text. */
fun assertShares(chooser: Intent, activity: android.app.Activity) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE))
    // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the !! fails the test at once if
    // it is absent.
    @Suppress("DEPRECATION")
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals("text/plain", send.type)
    assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT))
    assertEquals(activity.getString(R.string.share_body) + "\n" + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT))
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /** Presses Back and taps a button of the dialog it opens. */
    private fun backDialog(button: Int) {
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheTitlesInOrderNumberedFromOne() {
        assertNotNull(activity.supportActionBar)

        val list = activity.findViewById<ListView>(R.id.list_song)
        assertEquals(44, list.adapter.count)
        val shown = (0 until 44).map {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.name_song).text.toString() to
                row.findViewById<TextView>(R.id.num_song).text.toString()
        }
        // The label is " - " plus index + 1: index 0 gives " - 1" and index 43 gives " - 44".
        assertEquals("بعد روحي" to " - 1", shown.first())
        assertEquals("ميديا الحشد" to " - 3", shown[2])
        assertEquals("الاربعين جرح" to " - 44", shown.last())
    }

    @Test
    fun bannerIsRequestedAndShownOnlyWhileOnline() {
        // The banner's loadAd only logs, so this log line is the proof that a request was made.
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "banner requested" })
        assertBannerFollowsNetwork(controller, activity.findViewById(R.id.ly_main), activity.mAdView)
    }

    @Test
    fun exitShowsAnAdOnceLoadedAndFinishes() {
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Back must offer all three buttons: positive rates, neutral shares and negative exits, as
        // the tests below use them.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL))
            assertEquals(View.VISIBLE, dialog.getButton(button).visibility)

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Exactly one interstitial was shown, so the ad had loaded during setup and was not shown
        // twice.
        assertEquals(1, adsShown())
    }

    @Test
    fun dialogRateOpensTheStorePage() {
        backDialog(DialogInterface.BUTTON_POSITIVE)
        assertRates(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun dialogShareOpensTheChooser() {
        backDialog(DialogInterface.BUTTON_NEUTRAL)
        assertShares(shadowOf(activity).nextStartedActivity, activity)
    }
}
