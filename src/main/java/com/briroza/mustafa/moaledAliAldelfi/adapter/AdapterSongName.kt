/*
 * Shows each song as a numbered row and, on a tap, opens SongPlayerActivity with the song's name
 * and index. A click counter, kept in the open_song field and in the "save" preferences, decides
 * when the interstitial is shown first. In that case the player starts only after the ad closes,
 * through the listener that also reloads the ad.
 */
package com.briroza.mustafa.moaledAliAldelfi.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.briroza.mustafa.moaledAliAldelfi.R
import com.briroza.mustafa.moaledAliAldelfi.activities.SongPlayerActivity
import com.briroza.mustafa.moaledAliAldelfi.model.ListSong
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdapterSongName(var context: Context, var list_songs: ArrayList<ListSong>, var interstitial : InterstitialAd) : BaseAdapter() {

    lateinit var shared : SharedPreferences
    lateinit var i : Intent
    /**
     * In-memory click count, starting at 0 for each adapter; every click writes it over the saved
     * value.
     */
    var open_song = 0
    @SuppressLint("ViewHolder", "SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.row_song_title, null)

        val name = view.findViewById<TextView>(R.id.name_song)
        val num = view.findViewById<TextView>(R.id.num_song)

        val ly = view.findViewById<LinearLayout>(R.id.ly_row_song)

        name.text = list_songs[position].name
        // Rows are numbered from one, so position 0 shows " - 1".
        num.text = " - ${position + 1}"


        ly.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {



                // Kept in the field i so that the ad listener can start this same intent after the
                // ad closes.
                i = Intent(context, SongPlayerActivity::class.java)
                i.putExtra("name", list_songs[position].name)
                i.putExtra("position", position)



                // The interstitial is shown when the saved open counter is 2; the counter is then reset
                shared = context.getSharedPreferences("save", Context.MODE_PRIVATE)
                // Read before this click is counted; with no saved value the default 2 shows the
                // ad on the first click. From a fresh start, clicks read 2, 0, 1, 2, so the ad
                // comes every third click.
                val savedCount = shared.getInt("open_song",2)
                open_song += 1
                saveInt(open_song, "open_song")
                if (savedCount == 2){
                    // Reset even when no ad is loaded; the player then opens at once.
                    open_song = 0
                    saveInt(open_song, "open_song")
                    if (interstitial.isLoaded){
                        interstitial.show()
                    }
                    else{
                        context.startActivity(i)
                    }
                }
                else{
                    context.startActivity(i)
                }


                interstitial.adListener = object : AdListener(){
                    override fun onAdClosed() {
                        // Requests the next ad before starting the player.
                        interstitial.loadAd(AdRequest.Builder().build())
                        context.startActivity(i)
                        super.onAdClosed()
                    }
                }
            }
        })



        return view
    }

    override fun getItem(position: Int): Any {
        return list_songs[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list_songs.size
    }
    /**
     * Writes state under key in the "save" file that the click handler reads.
     */
    fun saveInt(state: Int, key: String) {
        val pre: SharedPreferences = context.getSharedPreferences("save", Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor = pre.edit()
        edit.putInt(key, state)
        edit.apply()
    }
}
