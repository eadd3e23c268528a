/*
 * Drives playback through the service: autoplay on launch, the play/pause button, .m3u and HLS
 * sources, a slow playlist server, a sticky restart, stream titles reaching the screen, the media
 * session and the notification, and control from the notification and the session. Each test
 * starts from Host.open or Host.launch. It checks state through the player, the screen and service
 * fields read by reflection.
 */
package com.allevo.superestereo

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import com.allevo.superestereo.services.RadiophonyService
import com.allevo.superestereo.utils.Constant
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.source.hls.HlsManifest
import java.util.concurrent.CountDownLatch
import kotlin.system.measureTimeMillis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class PlaybackTest : AppTest() {
    /**
     * The pause icon must show exactly while the player plays, and the play icon exactly while it
     * does not.
     */
    private fun playing(icon: Int) = Host.playPauseIcon() == icon && Host.player.isPlaying == (icon == R.drawable.pause_icon)

    @Test
    fun autoplayPlaysTheStationStream() {
        Host.launch()
        assertTrue(Host.runUntil { Host.activities.any { it.get() is MainActivity } })
        // Before any stream title arrives, the screen shows the app name and the station line.
        assertEquals(Host.app.getString(R.string.app_name), Host.text(R.id.song_name))
        assertEquals(Host.app.getString(R.string._1_party_station), Host.text(R.id.artist_name))
        assertEquals(R.drawable.pause_icon, Host.playPauseIcon())
        // Pumping hands the service start intent to Host, which records it on the service
        // controller.
        Host.pump()
        val intent = Host.services.values.first().intent
        assertEquals(Constant.ACTION_PLAY_STICKING, intent.action)
        assertEquals(skin.getString("streamurl", null), intent.getStringExtra("url"))
        assertTrue(Host.runUntil { Host.player.isPlaying })
        assertEquals(skin.getString("streamurl", null), Host.player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun playPauseTogglesThePlayer() {
        Host.open()
        Host.click(R.id.iv_playpause)
        assertTrue(Host.runUntil { playing(R.drawable.play_icon) && !Host.player.playWhenReady })
        assertEquals(Constant.ACTION_PAUSE_STICKING, Host.services.values.first().intent.action)
        Host.click(R.id.iv_playpause)
        assertTrue(Host.runUntil { playing(R.drawable.pause_icon) })
    }

    private fun play(url: String) {
        // Goes through the app's startService; the pump then creates the service or delivers the
        // intent to the running one.
        Host.app.startService(Intent(Host.app, RadiophonyService::class.java).setAction(Constant.ACTION_PLAY_STICKING).putExtra("url", url))
        Host.pump()
    }

    /**
     * Compares against the URL that was asked for, even when that URL names a playlist.
     */
    private fun playing(url: String) = Host.player.isPlaying && Host.player.currentMediaItem!!.localConfiguration!!.uri.toString() == url

    @Test
    fun playlistsAndHlsPlay() {
        Host.open()
        val stream = skin.getString("streamurl", null)!!
        var lock = Host.service.wakeLock
        for (url in listOf("$stream.m3u", stream.replace("/stream", "/hls/stream.m3u8"))) {
            play(url)
            assertTrue(url, Host.runUntil { playing(url) })
            // Each new source must release the previous wake lock and hold a newly created one.
            assertFalse(lock.isHeld)
            lock = Host.service.wakeLock
            assertTrue(lock.isHeld)
        }
        // The last source is the .m3u8 one, so the current manifest must be HLS.
        assertTrue(Host.player.currentManifest is HlsManifest)
    }

    @Test
    fun aSlowPlaylistLeavesTheMainThreadFreeAndPlaysItsFirstStream() {
        Host.open()
        val answer = CountDownLatch(1)
        val url = Host.serve("#EXTM3U\n${skin.getString("streamurl", null)}\nhttp://127.0.0.1:1/none\n", answer) + "slow.m3u"
        // The server holds its answer until the latch opens, so play must return within 5 s of
        // real time while the playlist is still unanswered.
        assertTrue(measureTimeMillis { play(url) } < 5000)
        answer.countDown()
        assertTrue(Host.runUntil { playing(url) })
    }

    @Test
    fun aRestartWithNoIntentKeepsTheService() {
        val restarted = Robolectric.buildService(RadiophonyService::class.java).create()
        // The system restarts a service with a null intent; the service must accept it and ask to
        // be restarted again.
        assertEquals(Service.START_STICKY, (restarted.get() as Service).onStartCommand(null, 0, 1))
        restarted.destroy()
    }

    @Test
    fun nowPlayingReachesScreenSessionAndNotification() {
        Host.open()
        assertTrue(Host.runUntil { Host.text(R.id.song_name) == "Morning Tide" })
        assertEquals("Sunny Waves", Host.text(R.id.artist_name))
        val metadata: MediaMetadataCompat = ReflectionHelpers.getField(ReflectionHelpers.getField(Host.session, "mImpl"), "mMetadata")
        assertEquals("Morning Tide", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("Sunny Waves", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
        assertEquals("Morning Tide", Host.notification!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Sunny Waves", Host.notification!!.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun titlesWithoutArtistOrTitleKeepTheRules() {
        Host.open()
        val service = Host.service
        // The title is split at its first " - ": the artist is A and the song is B - C.
        service.getMetadata(Metadata(IcyInfo(ByteArray(0), "A - B - C", null)))
        assertEquals("A" to "B - C", Constant.ARTIST_NAME to Constant.SONG_NAME)
        service.getMetadata(Metadata(IcyInfo(ByteArray(0), "Station jingle", null)))
        // A title without the separator leaves the previous names in place.
        assertEquals("A" to "B - C", Constant.ARTIST_NAME to Constant.SONG_NAME)
        assertEquals(2, shadowOf(Host.app as android.app.Application).broadcastIntents.count { it.action == "radio.title" })
        service.getMetadata(Metadata(IcyInfo(ByteArray(0), null, null)))
        val name = Host.app.getString(R.string.app_name)
        // A null title resets both names to the app name.
        assertEquals(name to name, Constant.ARTIST_NAME to Constant.SONG_NAME)
    }

    @Test
    fun notificationAndMediaSessionToggleThePlayer() {
        Host.open()
        // The service runs in the foreground under notification id 1, the id that
        // Host.notification looks up.
        assertEquals(1, shadowOf(Host.service).lastForegroundNotificationId)
        val notification = Host.notification!!
        assertNotNull(notification.getLargeIcon())
        assertEquals(R.drawable.ic_baseline_pause_24, notification.actions[0].icon)
        // While the player is playing, the first action shows the pause icon, and sending its
        // intent must pause.
        notification.actions[0].actionIntent.send()
        assertTrue(Host.runUntil { playing(R.drawable.play_icon) })
        Host.transport("onPlay")
        assertTrue(Host.runUntil { playing(R.drawable.pause_icon) })
        Host.transport("onPause")
        assertTrue(Host.runUntil { playing(R.drawable.play_icon) })
    }
}
