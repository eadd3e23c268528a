/*
 * Checks album art end to end. A found cover must reach the large and small art views, the
 * background and the notification's large icon. An unmatched title must fall back to the logo, and
 * the Volley dispatcher threads that lookups start must stop again. Images are compared by the
 * colour of one pixel.
 */
package com.allevo.superestereo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.allevo.superestereo.utils.Constant
import com.android.volley.CacheDispatcher
import com.android.volley.NetworkDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AlbumArtTest : AppTest() {
    private fun colour(bitmap: Bitmap) = bitmap.getPixel(1, 1)

    /**
     * Returns null when the view shows no bitmap, so the comparison with a colour fails and
     * runUntil keeps waiting.
     */
    private fun shown(id: Int): Int? {
        val drawable: Drawable? = Host.main.findViewById<ImageView>(id).drawable
        return (drawable as? BitmapDrawable)?.bitmap?.let { colour(it) }
    }

    private fun largeIcon(): Bitmap = Host.notification!!.getLargeIcon().loadDrawable(Host.app).let { (it as BitmapDrawable).bitmap }

    @Test
    fun aHitShowsTheArtEverywhere() {
        Host.open()
        val art = 0xFF1E88E5.toInt() // the catalogue's colour for the first title of the schedule
        // The cover address must end in /350x350bb.png before the big art view is checked.
        assertTrue(Host.runUntil { Constant.IMAGE_URL.endsWith("/350x350bb.png") && shown(R.id.albumart) == art })
        assertTrue(Host.runUntil { shown(R.id.albumart_small) == art && shown(R.id.background) == art })
        assertTrue(Host.runUntil { colour(largeIcon()) == art })
    }

    @Test
    fun noHitFallsBackToTheLogo() {
        Host.open()
        // Waits until a cover has replaced the logo, so that the later return to the logo is a
        // real change.
        assertTrue(Host.runUntil { Constant.IMAGE_URL.isNotEmpty() && colour(largeIcon()) != LOGO })
        Constant.ARTIST_NAME = "Unknown Band"
        Constant.SONG_NAME = "Lost Demo"
        Host.app.sendBroadcast(Intent("radio.title"))
        assertTrue(Host.runUntil { Constant.IMAGE_URL == "" && shown(R.id.albumart) == LOGO && shown(R.id.albumart_small) == LOGO })
        assertTrue(Host.runUntil { colour(largeIcon()) == LOGO })
    }

    @Test
    fun eachLookupEndsItsRequestQueue() {
        Host.open()
        fun dispatchers() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher || it is CacheDispatcher }
        val before = dispatchers()
        repeat(3) { Host.app.sendBroadcast(Intent("radio.title")) }
        Host.run(10)
        // Host.run(10) is one 10 ms step; the new dispatcher threads must exist by then and all be
        // gone later.
        assertTrue(dispatchers() > before)
        assertTrue(Host.runUntil { dispatchers() <= before })
    }

    companion object {
        const val LOGO = 0xFF1E3C8C.toInt() // logo_square's colour
    }
}
