/*
 * Shows a fixed list of 44 titled raw resources in a ListView, with a banner ad and a preloaded
 * interstitial ad, and replaces the Back key with a rate, exit and share dialog. onCreate sets up
 * both ads, fills listSong, then hands that list and the interstitial to AdapterSongName. onResume
 * attaches the banner again only when a network is active. In this class, finish() is called only
 * from the dialog's exit button, which first requests a fresh interstitial.
 */
package com.briroza.mustafa.moaledAliAldelfi.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.ListView

import com.briroza.mustafa.moaledAliAldelfi.R
import com.briroza.mustafa.moaledAliAldelfi.adapter.AdapterSongName
import com.briroza.mustafa.moaledAliAldelfi.model.ListSong
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    /**
     * Created and loaded in onCreate and passed to the adapter. setup_interstitial_ads later
     * assigns a new instance here, while the adapter keeps the instance it got in onCreate.
     */
    private lateinit var interstitial: InterstitialAd
    /**
     * The banner taken from the layout. It is set in onCreate, which runs before onResume detaches
     * and re-attaches it.
     */
    lateinit var mAdView: AdView

    /**
     * Filled once by load_list_song, with each entry pairing a title and a raw resource id. The
     * adapter receives this same list object.
     */
    val listSong = ArrayList<ListSong>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val adView: AdView = AdView(this)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = getString(R.string.banner_ads)

        MobileAds.initialize(this, getString(R.string.banner_ads))

        // The banner shown on screen is the one declared in the layout, and it is loaded with a
        // default request.
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        interstitial = InterstitialAd(this)
        interstitial.adUnitId = getString(R.string.interstitial_ads_unit)
        // Loading starts at once. No listener is attached here, so nothing in this class shows
        // this instance by itself.
        interstitial.loadAd(AdRequest.Builder().build())

        // The list is filled before the adapter is created, so the ListView sees all 44 entries on
        // its first layout.
        load_list_song()

        val adapter: AdapterSongName = AdapterSongName(this, listSong, interstitial)
        val list_view: ListView = findViewById(R.id.list_song)
        list_view.adapter = adapter

    }

    /**
     * Appends 44 entries, s1 to s44, in display order. It never clears listSong, so a second call
     * would duplicate every entry.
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
     * Builds a new interstitial on the application context, requests an ad, and shows it from
     * onAdLoaded as soon as it arrives. The exit button calls this right before finish(), so the
     * ad appears after the activity has started closing. The listener is set after loadAd, which
     * still works because loading completes later, on a callback.
     */
    fun setup_interstitial_ads() {
        interstitial = InterstitialAd(applicationContext)
        interstitial.adUnitId = applicationContext.getString(R.string.interstitial_ads_unit)
        val adRequest = AdRequest.Builder().build()
        interstitial.loadAd(adRequest)
        interstitial.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Checks isLoaded again before show(), in case the ad is no longer ready when the
                // callback runs.
                if (interstitial.isLoaded()) {
                    interstitial.show()
                }
            }
        }
    }

    /**
     * Saves state under key in the private "save" preferences file, overwriting any
     * earlier value. apply() updates memory at once and writes to disk in the background.
     */
    fun saveInt(state: Int, key: String) {
        val sharedPreferences = applicationContext.getSharedPreferences("save", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, state)
        editor.apply()
    }

    /**
     * Removes the banner first, then re-adds it only when a network is active. Removing it first
     * means it is never attached twice, because adding a view that already has a parent throws. It
     * also means the banner disappears while offline. When re-added, it becomes the last child of
     * ly_main. activeNetworkInfo only shows that a network exists, not that it is connected.
     */
    override fun onResume() {
        val linearP = findViewById<LinearLayout>(R.id.ly_main)
        linearP.removeView(mAdView)
        val con = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (con != null) {
            val networkInfo = con.activeNetworkInfo
            if (networkInfo != null)
                linearP.addView(mAdView)
        }

        super.onResume()
    }

    /**
     * super is not called, so Back never closes the screen directly. It only opens the dialog.
     */
    override fun onBackPressed() {
        dialog()
    }

    /**
     * Builds a three-button dialog: rate opens the store page, exit requests an interstitial and
     * finishes, and share sends the store link through a chooser. The dialog is left cancelable,
     * so pressing Back while it is open only dismisses it.
     */
    fun dialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("مواليد علي الدلفي")
        dialog.setMessage("اذا اعجبكم  تطبيق مواليد المبدع علي الدلفي يرجى تقيمه . شكرا لدعمكم!")

        dialog.setIcon(R.mipmap.icon_app)
        dialog.setPositiveButton("تقيم", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                // Tries the store app's market: URI first. The flags open the store in a separate
                // document task that is not kept in history.
                val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                    ))
                }

            }

        });
        dialog.setNegativeButton("خروج", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                // The new interstitial is requested before finish() and shows later, from its own
                // onAdLoaded callback.
                setup_interstitial_ads()
                finish()
            }

        })
        dialog.setNeutralButton(
                "مشاركة التطبيق",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        // The shared text is share_body, then a newline, then the web store URL
                        // ending in this app's package name.
                        val sText: String = getString(R.string.share_body) + "\n" + "http://play.google.com/store/apps/details?id=" + applicationContext.packageName
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title))
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sText)
                        // The chooser lets the user pick the target app. The subject and the
                        // chooser title use the same string.
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)))
                    }

                })
        dialog.show();


    }
}
