/*
 * Tests how AdapterSongName opens a song when a row is tapped. On the ad's turn it shows the
 * interstitial and opens the song only after the ad's close has run on the main looper; otherwise
 * it opens the song at once. The turn is tracked in the shared preferences file "save" under
 * "open_song". tap() builds a row with getView and clicks its ly_row_song layout.
 */
package com.briroza.mustafa.moaledAliAldelfi.adapter

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ListView
import com.briroza.mustafa.moaledAliAldelfi.R
import com.briroza.mustafa.moaledAliAldelfi.activities.MainActivity
import com.briroza.mustafa.moaledAliAldelfi.activities.SongPlayerActivity
import com.briroza.mustafa.moaledAliAldelfi.activities.adsShown
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdapterSongNameTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val list = activity.findViewById<ListView>(R.id.list_song)
    private val adapter = list.adapter as AdapterSongName

    private fun tap(position: Int, on: AdapterSongName = adapter) =
        on.getView(position, null, list).findViewById<LinearLayout>(R.id.ly_row_song).performClick()

    private fun assertOpens(intent: Intent?, position: Int) {
        assertEquals(SongPlayerActivity::class.java.name, intent!!.component!!.className)
        assertEquals(activity.listSong[position].name, intent.getStringExtra("name"))
        assertEquals(position, intent.getIntExtra("position", -1))
    }

    @Test
    fun firstTapShowsTheAdThenOpensTheSong() {
        // The ad's load, posted during setup, has already run.
        assertTrue(adapter.interstitial.isLoaded)
        tap(3)
        assertEquals(1, adsShown())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Running the posted close opens song 3, and the interstitial is loaded again for the next
        // turn.
        shadowOf(Looper.getMainLooper()).idle()
        assertOpens(shadowOf(activity).nextStartedActivity, 3)
        assertTrue(adapter.interstitial.isLoaded)
    }

    @Test
    fun savedCounterGivesTheAdItsTurnAgainAtTwo() {
        tap(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Reading the start consumes it, so later checks see only new starts.
        shadowOf(activity).nextStartedActivity

        tap(1)
        assertOpens(shadowOf(activity).nextStartedActivity, 1)
        tap(2)
        assertOpens(shadowOf(activity).nextStartedActivity, 2)
        // After two direct opens the stored counter is 2, and the next tap is the ad's turn again.
        assertEquals(2, activity.getSharedPreferences("save", Context.MODE_PRIVATE).getInt("open_song", -1))
        assertEquals(1, adsShown())

        tap(4)
        assertEquals(2, adsShown())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun adsTurnWithNoAdLoadedOpensTheSongAtOnce() {
        // A new InterstitialAd has never had loadAd called, so on the ad's turn the song opens at
        // once and no ad is shown.
        tap(5, AdapterSongName(activity, activity.listSong, InterstitialAd(activity)))
        assertOpens(shadowOf(activity).nextStartedActivity, 5)
        assertEquals(0, adsShown())
    }
}
