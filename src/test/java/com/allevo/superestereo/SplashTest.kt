/*
 * Launches the splash screen through Host, waits with Host.runUntil until the splash is finishing,
 * and checks the outcome. A feed that loads must open MainActivity and leave its fields in the
 * skin store. A feed that fails or is not XML must show a toast and open no player.
 */
package com.allevo.superestereo

import android.Manifest
import com.allevo.superestereo.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SplashTest : AppTest() {
    @Test
    fun splashStoresTheStationAndOpensThePlayer() {
        val splash = Host.launch()
        assertTrue(Host.runUntil { splash.isFinishing && Host.activities.any { it.get() is MainActivity } })
        // The whole store is counted, so a field added or dropped fails here even when the named
        // fields below still match.
        assertEquals(11, skin.all.size)
        assertEquals("Super Estereo", skin.getString("name", null))
        assertEquals("https://radio-config.example/privacy.html", skin.getString("privacy", null))
        assertEquals("100200300400", skin.getString("facebook_id", null))
        // The stream URL is matched by a pattern because the loopback port is not fixed by this
        // test.
        assertTrue(skin.getString("streamurl", "")!!.matches(Regex("http://127\\.0\\.0\\.1:\\d+/stream")))
    }

    @Test
    fun refusedOnceStillOpensThePlayer() {
        // This makes shouldShowRequestPermissionRationale report true, as after one refusal. With
        // grant = false the player must still open.
        shadowOf(Host.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val splash = Host.launch(grant = false)
        assertTrue(Host.runUntil { splash.isFinishing && Host.activities.any { it.get() is MainActivity } })
    }

    @Test
    fun aFieldMissingOrEmptyIsStoredEmpty() {
        Constant.MainUrl = Host.serve("<radios><radioinfo><name>Super Estereo</name><slogan></slogan></radioinfo></radios>")
        val splash = Host.launch()
        assertTrue(Host.runUntil { splash.isFinishing && Host.activities.any { it.get() is MainActivity } })
        assertEquals("Super Estereo", skin.getString("name", null))
        // The null default proves that the empty element and the absent facebook_id were written
        // as empty strings, not skipped.
        assertEquals("", skin.getString("slogan", null))
        assertEquals("", skin.getString("facebook_id", null))
    }

    @Test
    fun aFeedThatFailsOrIsNoXmlSaysSoAndCloses() {
        for (url in listOf("https://radio-config.example/missing.xml", "https://radio-config.example/search?term=x")) {
            Constant.MainUrl = url
            val splash = Host.launch()
            // The URL is the failure message, so a failed check names its case.
            assertTrue(url, Host.runUntil { splash.isFinishing })
            assertEquals("No se pudo cargar la emisora", ShadowToast.getTextOfLatestToast())
            assertFalse(Host.activities.any { it.get() is MainActivity })
            // Clearing the toast keeps the next URL's check from passing on this one's toast.
            ShadowToast.reset()
        }
    }
}
