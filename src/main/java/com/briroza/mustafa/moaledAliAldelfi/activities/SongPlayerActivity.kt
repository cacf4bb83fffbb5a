/*
 * Plays a fixed list of bundled audio tracks one at a time, starting at the index passed in the
 * launching intent, with play/pause, next/previous that wrap at both ends, and a seek bar. The
 * single MediaPlayer in mp is released and replaced on every skip. Each replacement gets its own
 * completion listener and a new polling thread from update_seekBar, which feeds the seek bar and
 * elapsed-time text once a second. is_start and the AnimationDrawable track whether the screen
 * shows playing or stopped, and each handler updates both together. The screen also loads a banner
 * ad, attaches it only while a network is active, and offers rate, more-apps and share actions.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.briroza.mustafa.moaledAliAldelfi.R
import com.briroza.mustafa.moaledAliAldelfi.model.ListSong
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class SongPlayerActivity : AppCompatActivity() {
    var txt_play_state: TextView? = null
    var title_song: TextView? = null
    var totalTime: TextView? = null
    var currentTime: TextView? = null

    lateinit var mAdView: AdView
    lateinit var name: String
    lateinit var path: String

    lateinit var animationDrawable: AnimationDrawable

    /**
     * The index the screen was opened with; it also picks the title shown in onCreate.
     */
    var position_song: Int = 0
    /**
     * Filled once by load_list_song in onCreate; index_song must stay within 0 to size-1 of this
     * list.
     */
    val listSong = ArrayList<ListSong>()

    /**
     * Initialised before onCreate runs, when position_song is still 0; onCreate copies the intent
     * value in, and from then on only index_song follows the current track.
     */
    var index_song: Int = position_song

    /**
     * MediaPlayer.create returns null when it cannot prepare a resource, so after a skip this can
     * be null, which is why most later calls use ?.
     */
    var mp: MediaPlayer? = null


    /**
     * 1 while the screen shows playing, 0 when paused or finished; only these two values are ever
     * assigned.
     */
    var is_start: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_player)
        val adView = AdView(this)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = getString(R.string.banner_ads)
        MobileAds.initialize(this, getString(R.string.banner_ads))
        mAdView = findViewById(R.id.adViewp)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        txt_play_state = findViewById(R.id.txt_play_state)
        totalTime = findViewById(R.id.totalTime)
        title_song = findViewById(R.id.title_song)
        currentTime = findViewById(R.id.currentTime)

        // getInt yields 0 when the key is absent, but the !! throws if the intent has no extras at
        // all; the value must be 0 to 43 for the 44 tracks, or the list lookup below throws.
        position_song = intent.extras!!.getInt("position")
        index_song = position_song

        // The list must be filled before it is indexed on the next line.
        load_list_song()
        //from the resource
        mp = MediaPlayer.create(this, listSong[index_song].path)
        mp!!.start()
        is_start = 1


        // update_seekBar reads mp, so it has to run after the player exists.
        update_seekBar()
        findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_pause)

        // duration is in milliseconds, and formatMilliseconds turns it into the m:ss label.
        totalTime?.text = formatMilliseconds(mp!!.duration.toLong())
        title_song?.text = listSong[position_song].name


        // This listener only fires after onCreate has returned, by which time animationDrawable
        // below has been assigned.
        mp!!.setOnCompletionListener {
            txt_play_state?.text = "أيقاف"
            findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_play)
            animationDrawable.stop()
            is_start = 0
        }

        // The background is set and then read back, so the AnimationDrawable started is the
        // instance the view actually holds.
        findViewById<ImageView>(R.id.img_song_anim).setBackgroundResource(R.drawable.song_anim)
        animationDrawable = findViewById<ImageView>(R.id.img_song_anim).background as AnimationDrawable
        animationDrawable.start()


        findViewById<ImageView>(R.id.btn_skip_next).setOnClickListener {

            //release current resource; after the last song go back to the first one
            mp?.release()
            // With 44 tracks, index 10 moves to 11, while index 43 takes the else branch and
            // becomes 0.
            if (index_song < listSong.size - 1) {
                index_song++
                mp = MediaPlayer.create(this, listSong[index_song].path)
            } else {
                index_song = 0
                mp = MediaPlayer.create(this, listSong[index_song].path)
            }
            // Starting and polling come after the swap, so they act on the newly created player.
            mp?.start()

            update_seekBar()
            is_start = 1
            txt_play_state?.text = "تشغيل"
            animationDrawable.start()
            title_song?.text = listSong[index_song].name

            // If create returned null, mp!! throws here; the empty catch leaves the previous
            // total-time text in place.
            try {
                totalTime?.text = formatMilliseconds(mp!!.duration.toLong())
            } catch (e: Exception) {

            }


            // Each new MediaPlayer needs its own completion listener, because the earlier one was
            // attached to the released player.
            mp?.setOnCompletionListener {
                txt_play_state?.text = "أيقاف"
                findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_play)
                animationDrawable.stop()
                is_start = 0
            }
            findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_pause)
        }
        findViewById<ImageView>(R.id.btn_skip_previous).setOnClickListener {
            //release current resource
            mp?.release()
            // From index 0 this wraps to size-1, which is 43 for the 44 tracks.
            if (index_song > 0) {
                index_song--
                mp = MediaPlayer.create(this, listSong[index_song].path)
            } else {
                index_song = listSong.size - 1
                mp = MediaPlayer.create(this, listSong[index_song].path)

            }


            mp?.start()
            update_seekBar()
            is_start = 1
            txt_play_state?.text = "تشغيل"
            animationDrawable.start()
            title_song?.text = listSong[index_song].name

            try {
                totalTime?.text = formatMilliseconds(mp!!.duration.toLong())
            } catch (e: Exception) {

            }

            mp?.setOnCompletionListener {
                txt_play_state?.text = "أيقاف"
                findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_play)
                animationDrawable.stop()
                is_start = 0
            }
            findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_pause)
        }

        findViewById<ImageView>(R.id.music_play).setOnClickListener {
            //==get total time
            try {
                totalTime?.text = formatMilliseconds(mp!!.duration.toLong())
            } catch (e: Exception) {

            }

            // Since is_start only ever holds 0 or 1, exactly one branch runs per tap.
            if (is_start == 1) {
                mp?.pause()
                findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_play)
                is_start = 0
                txt_play_state?.text = "أيقاف"
                animationDrawable.stop()
            } else if (is_start == 0) {
                mp?.start()
                // Resuming starts another update_seekBar thread, alongside any that are still
                // polling.
                update_seekBar()
                findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_pause)
                is_start = 1
                txt_play_state?.text = "تشغيل"
                animationDrawable.start()
            }

        }





        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by the polling thread arrives with fromUser false, so only drags by
                // the user cause a seek; progress is in milliseconds because max is set to the
                // duration.
                if (fromUser) {
                    try {
                        mp?.seekTo(progress)
                    } catch (e: Exception) {

                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })


        findViewById<TextView>(R.id.btn_like).setOnClickListener {

            // The market: scheme opens a store app if one is installed; ActivityNotFoundException
            // means nothing handles it, so the store web page for this package opens instead.
            val uri = Uri.parse("market://details?id=" + packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)

            // These flags open the store in a separate task and leave no history entry for it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName)))
            }
        }

        findViewById<TextView>(R.id.btn_more).setOnClickListener {
            try {


                val i = Intent(Intent.ACTION_VIEW)
                // Opens a store search by publisher; if no activity handles it, the fallback opens
                // this app's own store page.
                i.data = Uri.parse("https://play.google.com/store/search?q=pub :Example Publisher")
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName)))
            }
        }


        findViewById<TextView>(R.id.btn_share).setOnClickListener {


            // Shares plain text through a chooser, with the app's store link appended on its own
            // line after the share_body text.
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBody = getString(R.string.share_body)
            val shareText = shareBody + "\n" + "http://play.google.com/store/apps/details?id=" + applicationContext.packageName
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_title))
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)))
        }

        findViewById<TextView>(R.id.btn_privace_policy).setOnClickListener {
        }
    }


    /**
     * Returns minutes:seconds with the seconds zero-padded and the minutes unpadded; for example
     * 3,725,000 ms leaves a remainder of 125,000, which gives 2 minutes and 5 seconds, so "2:05".
     */
    fun formatMilliseconds(milliseconds: Long): String {
        var secondsString = ""


        // Convert total duration into time, ignoring whole hours
        val remainder = milliseconds % (1000 * 60 * 60)
        // The remainder is below one hour, so minutes is 0 to 59 and the Int conversion cannot
        // overflow.
        val minutes = remainder.toInt() / (1000 * 60)
        val seconds = (remainder % (1000 * 60) / 1000).toInt()

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
        } else {
            secondsString = "" + seconds
        }

        // return timer string
        return "$minutes:$secondsString"
    }

    /**
     * Appends 44 entries, each a name and a raw resource id, in display order; it is called only
     * from onCreate, so the list is built once.
     */
    private fun load_list_song() {
        listSong.add(ListSong("بعد روحي", R.raw.s1))
        listSong.add(ListSong("ببجي الحشد", R.raw.s2))
        listSong.add(ListSong("ميديا الحشد", R.raw.s3))
        listSong.add(ListSong("ابو الغيرة العراقي", R.raw.s4))
        listSong.add(ListSong("المسؤول", R.raw.s5))
        listSong.add(ListSong("دموع الفرح", R.raw.s6))
        listSong.add(ListSong("بيان النصر", R.raw.s7))
        listSong.add(ListSong("صاحب كليبي", R.raw.s8))
        listSong.add(ListSong("انا الدلفي", R.raw.s9))
        listSong.add(ListSong("ليل واه", R.raw.s10))
        listSong.add(ListSong("يالمسافر", R.raw.s11))
        listSong.add(ListSong("كلولها", R.raw.s12))
        listSong.add(ListSong("خجلان منك", R.raw.s13))
        listSong.add(ListSong("العراقي مقتدى", R.raw.s14))
        listSong.add(ListSong("ساعة الصفر", R.raw.s15))
        listSong.add(ListSong("اسكت", R.raw.s16))
        listSong.add(ListSong("الله اكبر", R.raw.s17))
        listSong.add(ListSong("فزنة واجينه", R.raw.s18))
        listSong.add(ListSong("مرتاح", R.raw.s19))
        listSong.add(ListSong("بالعراقي العيد", R.raw.s20))
        listSong.add(ListSong("الناطق الرسمي", R.raw.s21))
        listSong.add(ListSong("العايش بروحي", R.raw.s22))
        listSong.add(ListSong("مايعبرون", R.raw.s23))
        listSong.add(ListSong("اجا الليل", R.raw.s24))
        listSong.add(ListSong("يا ندى", R.raw.s25))
        listSong.add(ListSong("كالو شكو", R.raw.s26))
        listSong.add(ListSong("لا واحد ولا 100", R.raw.s27))
        listSong.add(ListSong("مليونية", R.raw.s28))
        listSong.add(ListSong("عاشق حسين", R.raw.s29))
        listSong.add(ListSong("العيد", R.raw.s30))
        listSong.add(ListSong("وين العندة غيرة", R.raw.s31))
        listSong.add(ListSong("راية الحب", R.raw.s32))
        listSong.add(ListSong("كلما نويت", R.raw.s33))
        listSong.add(ListSong("همتكم بعد", R.raw.s34))
        listSong.add(ListSong("سافرنة", R.raw.s35))
        listSong.add(ListSong("سابع عاشك", R.raw.s36))
        listSong.add(ListSong("احتاج الك", R.raw.s37))
        listSong.add(ListSong("ادعيلي", R.raw.s38))
        listSong.add(ListSong("العراق الجديد", R.raw.s39))
        listSong.add(ListSong("اوبريت الحسين يجمعنا", R.raw.s40))
        listSong.add(ListSong("راحوا", R.raw.s41))
        listSong.add(ListSong("العبد الصالح", R.raw.s42))
        listSong.add(ListSong("الفراك", R.raw.s43))
        listSong.add(ListSong("الاربعين جرح", R.raw.s44))


    }


    /**
     * Runs on the polling thread; it sets the seek bar maximum from the current player, formats
     * its position, and posts only the text change to the UI thread.
     */
    private fun soundTime() {
        findViewById<SeekBar>(R.id.seekBar).max = mp!!.duration
        // Views are only changed on the UI thread, so the polling thread hands the text over.
        val elapsed = formatMilliseconds(mp!!.currentPosition.toLong())
        runOnUiThread { currentTime!!.text = elapsed }
    }

    fun update_seekBar() {
        // Polls the player once a second to move the seek bar and the elapsed time
        Thread(Runnable {
            // The duration is read once per thread, so this loop runs until the position reaches
            // the length of the track that was playing when it started, or the player is released.
            var current = 0
            val duration = mp!!.duration
            findViewById<SeekBar>(R.id.seekBar).max = duration
            while (current < duration) {
                try {
                    // Sleeping first means the first update lands about one second after the
                    // thread starts.
                    Thread.sleep(1000)

                    // mp is re-read on every pass, so after a skip the position comes from
                    // whichever player the field then holds.
                    current = mp!!.currentPosition
                    findViewById<SeekBar>(R.id.seekBar).progress = current
                    soundTime()


                } catch (e: IllegalStateException) {
                    // A released player throws IllegalStateException from currentPosition, which
                    // ends this loop; other exceptions are ignored and polling continues.
                    break
                } catch (e: java.lang.Exception) {
                }

            }
        }).start()


    }

    override fun onBackPressed() {
        // Releasing here stops the audio before the activity finishes.
        mp!!.release()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Rotation or the system can destroy the screen without Back; the track stops with it.
        mp?.release()
        super.onDestroy()
    }


    override fun onResume() {
        //==================== Banner Ads================================

        try {
            // Removing first means the banner is attached to ly_sp at most once across repeated
            // resumes, and it is added back only when an active network is reported.
            findViewById<RelativeLayout>(R.id.ly_sp).removeView(mAdView)
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (manager != null && manager.activeNetworkInfo != null) {
                findViewById<RelativeLayout>(R.id.ly_sp).addView(mAdView)
            }
        } catch (e: Exception) {
        }

        super.onResume()
    }


}
