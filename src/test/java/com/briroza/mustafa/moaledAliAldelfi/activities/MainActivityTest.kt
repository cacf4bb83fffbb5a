package com.briroza.mustafa.moaledAliAldelfi.activities

import android.widget.ListView
import android.widget.TextView
import com.briroza.mustafa.moaledAliAldelfi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun listsTheTitlesInOrderNumberedFromOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(activity.supportActionBar)

        val list = activity.findViewById<ListView>(R.id.list_song)
        assertEquals(44, list.adapter.count)
        val shown = (0 until 44).map {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.name_song).text.toString() to
                row.findViewById<TextView>(R.id.num_song).text.toString()
        }
        assertEquals("بعد روحي" to " - 1", shown.first())
        assertEquals("ميديا الحشد" to " - 3", shown[2])
        assertEquals("الاربعين جرح" to " - 44", shown.last())
    }
}
