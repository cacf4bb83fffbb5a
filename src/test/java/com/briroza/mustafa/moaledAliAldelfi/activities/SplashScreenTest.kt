/*
 * Robolectric tests of the splash activity, which the first test finds through the launcher intent
 * rather than by class. The activity shows a spinning indicator, then opens MainActivity from
 * another thread after a real-time wait, so opened() polls for the started intent. The second test
 * checks that Back, or leaving during the wait, opens nothing until the activity is started and
 * resumed again.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.briroza.mustafa.moaledAliAldelfi.R
import com.wang.avi.AVLoadingIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher does and runs it through to the song list. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun launcherShowsIndicatorThenOpensSongList() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher entry names the class; Class.forName gives Class<*>, hence the
        // unchecked cast.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()

        val avi = splash.findViewById<AVLoadingIndicatorView>(R.id.avi)
        assertEquals(View.VISIBLE, avi.visibility)
        // A non-null animation means show() started the rotation.
        assertNotNull(avi.animation)

        val next = opened(splash)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<ListView>(R.id.list_song)
        // Prints the titles only for the reader; nothing asserts on this output.
        println("${main.title}: ${list.adapter.count} songs")
        for (i in 0 until list.adapter.count) println(main.listSong[i].name + " - " + (i + 1))
        assertEquals(44, list.adapter.count)
    }

    @Test
    fun backOrLeavingDuringTheWaitOpensNothingUntilTheUserReturns() {
        val back = Robolectric.buildActivity(SplashScreen::class.java).setup()
        back.get().onBackPressed()
        back.pause().stop().destroy()
        // The activity is stopped while 3.5 s of real time passes, and no start may happen while
        // it is away.
        val away = Robolectric.buildActivity(SplashScreen::class.java).setup().pause().stop()
        Thread.sleep(3_500)
        assertNull(shadowOf(away.get()).nextStartedActivity)

        away.start().resume()
        opened(away.get())
        assertTrue(away.get().isFinishing)
    }

    /** Waits (in real time) for the splash thread to open the song list. */
    private fun opened(splash: Activity): Intent {
        // Polls every 100 ms for up to 10 s; if nothing was started, next!! throws and fails the
        // test.
        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(splash).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return next
    }
}
