/*
 * Checks the player screen's other controls: the volume bar and keys, the info popup, sharing, the
 * privacy page, the two external link buttons, the exit dialog and the dismiss action. Intents
 * aimed outside the app are read from Host.outside, and popups are read through Robolectric's
 * latest popup window. Texts are compared with the station values kept in the skin preferences.
 */
package com.allevo.superestereo

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Process
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.allevo.superestereo.services.RadiophonyService
import com.allevo.superestereo.utils.RadioSettingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class ScreenActionsTest : AppTest() {
    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * Uses and, not &&, so the up event is sent even when the down event is not handled; the
     * result is true only when both are handled.
     */
    private fun key(code: Int): Boolean = Host.main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) and
        Host.main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))

    @Test
    fun volumeFollowsTheBarAndTheKeys() {
        val audio = Host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val bar = Host.open().findViewById<SeekBar>(R.id.seekBar)
        // Moving the bar sets the music stream volume to the same step.
        bar.progress = 3
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Only key-down events are sent, and each one must move both the bar and the stream volume
        // by one step.
        assertTrue(Host.main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(4 to 4, bar.progress to audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(Host.main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(3 to 3, bar.progress to audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun infoPopupShowsTheStationTexts() {
        Host.open()
        Host.click(R.id.info)
        val content = popup().contentView
        assertEquals(skin.getString("paragraphbold1", null), content.findViewById<TextView>(R.id.send).text)
        // The two paragraphs are joined and both sides are trimmed, so spacing at their ends does
        // not matter.
        assertEquals((skin.getString("paragraph1", "") + skin.getString("paragraph2", "")).trim(), content.findViewById<TextView>(R.id.visit).text.trim())
        Host.click(R.id.cancel, content)
        assertFalse(popup().isShowing)
    }

    @Test
    fun shareOffersTheStoreLink() {
        Host.open()
        Host.click(R.id.share)
        val chooser = Host.outside.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = Host.app.getString(R.string.listin) + " " + Host.app.getString(R.string.app_name) + Host.app.getString(R.string.you_to) +
            "https://play.google.com/store/apps/details?id=com.allevo.superestereo"
        // The shared text is read from the intent that the chooser wraps.
        assertEquals(text, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun privacyPageLoadsAndKeepsLinks() {
        Host.open()
        Host.click(R.id.privacy)
        val page = Host.activities.last().get() as WebViewActivity
        val web = shadowOf(page.findViewById<WebView>(R.id.webview))
        assertEquals(skin.getString("privacy", null), web.lastLoadedUrl)
        // Returning true means the view handles the link itself, which the next line checks
        // through the loaded URL.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page.findViewById(R.id.webview), "https://radio-config.example/terms.html"))
        assertEquals("https://radio-config.example/terms.html", web.lastLoadedUrl)
        Host.click(R.id.back, page.window.decorView)
        // Back must finish the page; the click's pump then destroys activities that are finishing.
        assertTrue(page.isDestroyed)
    }

    @Test
    fun whatsappAndFacebookOpenTheirLinks() {
        Host.open()
        val packages = shadowOf(Host.app.packageManager)
        fun install(scheme: String) = ComponentName("org.example.$scheme", "Viewer").let {
            packages.addActivityIfNotPresent(it)
            packages.addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
        install("https")
        // From here on, starting an activity that nothing resolves fails, so each link needs a
        // matching installed viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        Host.click(R.id.whatsapp)
        assertEquals(skin.getString("whatsapplink", null), Host.outside.last().dataString)
        Host.click(R.id.facebook)
        // With only an https viewer installed, the second button opens its web link.
        assertEquals(skin.getString("facebook_link", null), Host.outside.last().dataString)
        install("fb")
        Host.click(R.id.facebook)
        // Once a viewer for the fb scheme exists, the same button opens the page by its id
        // instead.
        assertEquals("fb://page/" + skin.getString("facebook_id", null), Host.outside.last().dataString)
    }

    @Test
    fun exitDialogMinimizesCancelsOrEnds() {
        Host.open()
        Host.click(R.id.exit)
        Host.click(R.id.tv_minimize, popup().contentView)
        assertFalse(popup().isShowing)
        // Minimizing sends the home intent and leaves playback running.
        assertTrue(Host.outside.last().hasCategory(Intent.CATEGORY_HOME) && Host.player.isPlaying)
        assertTrue(key(KeyEvent.KEYCODE_BACK) && popup().isShowing)
        Host.click(R.id.tv_no, popup().contentView)
        assertFalse(popup().isShowing)
        // A set sleep timer lets the test check that ending the app clears it.
        RadioSettingManager.setSleepMode(Host.app, 30)
        key(KeyEvent.KEYCODE_BACK)
        // The player is taken before the service is destroyed, because Host.player reads it
        // through the service.
        val player = Host.player
        Host.click(R.id.tv_yes, popup().contentView)
        assertTrue(Host.services.isEmpty() && !player.isPlaying)
        assertEquals(0, RadioSettingManager.getSleepMode(Host.app))
        assertNull(Host.notification)
        // Ending the app also kills its process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun dismissActionStopsTheService() {
        Host.open()
        val player = Host.player
        // The dismiss action alone must stop the service and its player and remove the
        // notification.
        Host.app.startService(Intent(Host.app, RadiophonyService::class.java).setAction("radio.dis"))
        Host.pump()
        assertTrue(Host.services.isEmpty() && !player.isPlaying)
        assertNull(Host.notification)
    }
}
