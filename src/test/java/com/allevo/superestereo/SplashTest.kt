package com.allevo.superestereo

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashTest : AppTest() {
    @Test
    fun splashStoresTheStationAndOpensThePlayer() {
        val splash = Host.launch()
        assertTrue(Host.runUntil { splash.isFinishing && Host.activities.any { it.get() is MainActivity } })
        assertEquals(11, skin.all.size)
        assertEquals("Super Estereo", skin.getString("name", null))
        assertEquals("https://radio-config.example/privacy.html", skin.getString("privacy", null))
        assertEquals("100200300400", skin.getString("facebook_id", null))
        assertTrue(skin.getString("streamurl", "")!!.matches(Regex("http://127\\.0\\.0\\.1:\\d+/stream")))
    }

    @Test
    fun refusedOnceStillOpensThePlayer() {
        shadowOf(Host.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val splash = Host.launch(grant = false)
        assertTrue(Host.runUntil { splash.isFinishing && Host.activities.any { it.get() is MainActivity } })
    }
}
