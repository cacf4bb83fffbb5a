/*
 * Robolectric tests of SongPlayerActivity, whose MediaPlayer is backed by ShadowMediaPlayer.
 * open(position) launches the activity, which plays track position + 1. Playback time moves only
 * when idle() advances the main looper's clock. The seek-bar polling runs on real threads, so
 * poll() sleeps in real time. After each test the track is played to its end so that those threads
 * stop.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.briroza.mustafa.moaledAliAldelfi.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SongPlayerActivityTest {
    private val length = 125_000
    private lateinit var controller: ActivityController<SongPlayerActivity>
    private lateinit var activity: SongPlayerActivity

    @Before
    fun registerTracks() {
        for (n in 1..44) ShadowMediaPlayer.addMediaInfo(track(n), MediaInfo(length, 0))
    }

    /** The source that MediaPlayer.create(context, R.raw.sN) plays. */
    private fun track(n: Int) = DataSource.toDataSource(
        "android.resource://${RuntimeEnvironment.getApplication().packageName}/" + R.raw::class.java.getField("s$n").getInt(null))

    /** Lets the track play to its end, so the polling threads, which stop there, end with the test. */
    @After
    fun finishTrack() {
        // Skipped when no test opened the activity or it has no player; otherwise advances the
        // looper clock by a whole track length.
        if (::activity.isInitialized && activity.mp != null) idle(length.toLong())
    }

    private fun open(position: Int): SongPlayerActivity {
        // The name extra is empty, so the title checks below show that the title is taken from the
        // position.
        val intent = Intent(RuntimeEnvironment.getApplication(), SongPlayerActivity::class.java)
            .putExtra("name", "").putExtra("position", position)
        controller = Robolectric.buildActivity(SongPlayerActivity::class.java, intent).setup()
        activity = controller.get()
        return activity
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due; the player's
     * position moves with that clock.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits (in real time) for a polling thread to read the player, then runs what it posted. */
    private fun poll() {
        Thread.sleep(1300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun icon() = shadowOf(activity.findViewById<ImageView>(R.id.music_play).drawable).createdFromResId
    private fun animating() = (activity.findViewById<ImageView>(R.id.img_song_anim).background as AnimationDrawable).isRunning
    private fun source(player: MediaPlayer) = shadowOf(player).dataSource
    /** A released player throws on reads, as on a device. */
    private fun emulated(player: MediaPlayer) = player.also { shadowOf(it).invalidStateBehavior = InvalidStateBehavior.EMULATE }
    /**
     * Threads whose stack has a method starting with update_seekBar. Callers take a set before and
     * after, so threads left by other tests don't count.
     */
    private fun pollers() = Thread.getAllStackTraces().filterValues { s -> s.any { it.methodName.startsWith("update_seekBar") } }.keys

    @Test
    fun playsTheTrackAtPositionAndFollowsIt() {
        open(5)
        val player = activity.mp!!
        assertEquals(track(6), source(player))
        assertEquals(State.STARTED, shadowOf(player).state)
        assertEquals("دموع الفرح", text(R.id.title_song))
        assertEquals("2:05", text(R.id.totalTime))
        assertTrue(animating())

        idle(3_000)
        poll()
        assertEquals("0:03", text(R.id.currentTime))
        // The seek bar's progress is in milliseconds and equals the player's position, while the
        // label shows whole seconds: 3,000 ms or a little more reads 0:03.
        assertEquals(player.currentPosition, activity.findViewById<SeekBar>(R.id.seekBar).progress)
        assertTrue(player.currentPosition >= 3_000)
    }

    @Test
    fun playButtonPausesAndResumes() {
        open(0)
        val player = activity.mp!!
        val play = activity.findViewById<ImageView>(R.id.music_play)
        assertEquals(R.drawable.ic_pause, icon())

        // The first click pauses; it switches the icon to play, changes the state text and stops
        // the animation. A second click restores all three.
        play.performClick()
        assertEquals(State.PAUSED, shadowOf(player).state)
        assertEquals(R.drawable.ic_play, icon())
        assertEquals("أيقاف", text(R.id.txt_play_state))
        assertFalse(animating())

        play.performClick()
        assertEquals(State.STARTED, shadowOf(player).state)
        assertEquals(R.drawable.ic_pause, icon())
        assertEquals("تشغيل", text(R.id.txt_play_state))
        assertTrue(animating())
    }

    @Test
    fun nextAndPreviousWrapAroundTheList() {
        open(43)
        val last = activity.mp!!
        // From index 43, the last, Next wraps to track 1 and releases the old player, leaving it
        // in END; Previous from index 0 then wraps to track 44.
        activity.findViewById<ImageView>(R.id.btn_skip_next).performClick()
        assertEquals(State.END, shadowOf(last).state)
        assertEquals(track(1), source(activity.mp!!))
        assertEquals(State.STARTED, shadowOf(activity.mp!!).state)
        assertEquals("بعد روحي", text(R.id.title_song))
        assertEquals("تشغيل", text(R.id.txt_play_state))

        activity.findViewById<ImageView>(R.id.btn_skip_previous).performClick()
        assertEquals(track(44), source(activity.mp!!))
        assertEquals(State.STARTED, shadowOf(activity.mp!!).state)
        assertEquals("الاربعين جرح", text(R.id.title_song))
    }

    @Test
    fun finishedTrackShowsStoppedAndPlayStartsItAgain() {
        open(2)
        // Next from index 2 plays track 4, and a whole track length of looper time then plays it
        // to its end.
        activity.findViewById<ImageView>(R.id.btn_skip_next).performClick()
        idle(length.toLong())
        assertEquals("أيقاف", text(R.id.txt_play_state))
        assertEquals(R.drawable.ic_play, icon())
        assertFalse(animating())

        activity.findViewById<ImageView>(R.id.music_play).performClick()
        assertEquals(State.STARTED, shadowOf(activity.mp!!).state)
        assertEquals("تشغيل", text(R.id.txt_play_state))
    }

    @Test
    fun onlyADragSeeksThePlayer() {
        open(0)
        val player = activity.mp!!
        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar)
        // Setting progress in code calls the listener with fromUser false, which must not seek.
        // idle() runs tasks without advancing time, so the position stays under 1 s.
        seekBar.progress = 60_000
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.currentPosition < 1_000)
        // Only a change flagged as from the user seeks, here to 90 s.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 90_000, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(90_000, player.currentPosition)
    }

    @Test
    fun backOrDestroyReleasesThePlayerAndEndsPolling() {
        val before = pollers()
        val player = emulated(open(0).mp!!)
        idle(3_000)
        // Back releases the player, leaving it in END, and finishes the activity.
        activity.onBackPressed()
        assertEquals(State.END, shadowOf(player).state)
        assertTrue(activity.isFinishing)

        val rotated = emulated(open(1).mp!!)
        // The second activity goes through pause, stop and destroy, which must also release its
        // player.
        controller.pause().stop().destroy()
        assertEquals(State.END, shadowOf(rotated).state)
        // Gives any poller time to notice the released player; no thread started in this test may
        // remain.
        poll()
        assertEquals(emptySet<Thread>(), pollers() - before)
    }

    @Test
    fun likeOpensTheStorePageOrElseTheWebPage() {
        open(0).findViewById<TextView>(R.id.btn_like).performClick()
        assertRates(shadowOf(activity).nextStartedActivity)

        val app = RuntimeEnvironment.getApplication()
        // With checkActivities(true), startActivity throws when no activity matches. Only a
        // browser for http is registered, so the market: link fails and the activity must fall
        // back to STORE_PAGE.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        activity.findViewById<TextView>(R.id.btn_like).performClick()
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun moreOpensTheStoreSearch() {
        open(0).findViewById<TextView>(R.id.btn_more).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The whole search URL, including the space after pub, is matched exactly.
        assertEquals("https://play.google.com/store/search?q=pub :Example Publisher", intent.dataString)
    }

    @Test
    fun shareOpensTheChooser() {
        open(0).findViewById<TextView>(R.id.btn_share).performClick()
        assertShares(shadowOf(activity).nextStartedActivity, activity)
    }

    @Test
    fun bannerIsShownOnlyWhileOnline() {
        open(0)
        assertBannerFollowsNetwork(controller, activity.findViewById(R.id.ly_sp), activity.mAdView)
    }

    @Test
    fun timeDropsHoursAndPadsSeconds() {
        val player = open(0)
        // 3,725,000 ms is 1 h 2 min 5 s, shown as 2:05 with the hour dropped; 9,999 ms truncates
        // to 0:09; 3,599,999 ms gives 59:59.
        assertEquals("2:05", player.formatMilliseconds(3_725_000))
        assertEquals("0:09", player.formatMilliseconds(9_999))
        assertEquals("59:59", player.formatMilliseconds(3_599_999))
    }
}
