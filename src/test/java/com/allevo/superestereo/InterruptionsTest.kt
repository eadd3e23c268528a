/*
 * Checks that audio focus loss, unplugged headphones and a ringing phone each pause the player,
 * and that only regained focus resumes it.
 */
package com.allevo.superestereo

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.telephony.TelephonyManager
import com.allevo.superestereo.utils.Constant
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InterruptionsTest : AppTest() {
    /**
     * Paused means that the shared flag, the screen icon and the player all agree.
     */
    private fun paused() = !Constant.IS_PLAYING && Host.playPauseIcon() == R.drawable.play_icon && !Host.player.playWhenReady

    /** A broadcast as the system sends it, to every receiver registered in the app. */
    private fun system(intent: Intent) {
        Host.app.sendBroadcast(intent)
        // 100 ms of fake time lets the receivers and the player act before the checks run.
        Host.run(100)
    }

    @Test
    fun focusLossPausesAndItsReturnResumes() {
        Host.open()
        // Uses the listener of the app's last focus request, so the app must have requested focus
        // before playing.
        val focus = shadowOf(Host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(Host.runUntil { paused() })
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(Host.runUntil { Constant.IS_PLAYING && Host.player.isPlaying })
    }

    @Test
    fun unpluggedHeadphonesPauseAndNeverPlay() {
        Host.open()
        system(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertTrue(Host.runUntil { paused() })
        // A second noisy broadcast while paused must not start playback again.
        system(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        Host.run(1000)
        assertTrue(paused())
    }

    @Test
    fun ringingPhonePauses() {
        Host.open()
        system(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        assertTrue(Host.runUntil { paused() })
        assertFalse(Host.player.isPlaying)
    }
}
