/*
 * Checks the sleep timer from its dialog. Touching the arc sets the minutes, which are stored in
 * RadioSettingManager and sent to the service. Playback stops once the minutes run out and can
 * then be started again, and step 0 turns the timer off.
 */
package com.allevo.superestereo

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.allevo.superestereo.utils.Constant
import com.allevo.superestereo.utils.RadioSettingManager
import com.allevo.superestereo.utils.SeekArc
import com.google.android.exoplayer2.Player
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SleepTimerTest : AppTest() {
    /** Opens the timer dialog and touches its arc at [step] (of 24, clockwise from the top); returns the dialog's text. */
    private fun setTimer(step: Int?): String {
        Host.click(R.id.timer)
        val dialog = ShadowDialog.getLatestDialog()
        if (step != null) {
            val arc = dialog.findViewById<SeekArc>(R.id.seek_sleep)
            // Each step is 15 degrees clockwise from the top; the touch lands 50 px from the arc's
            // centre in that direction.
            val angle = Math.toRadians(step * 15.0)
            val x = arc.width / 2f + 50 * sin(angle).toFloat()
            val y = arc.height / 2f - 50 * cos(angle).toFloat()
            // ACTION_DOWN already sets the progress from the angle, and ACTION_UP only ends
            // tracking.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
            }
        }
        // The text is read before dismissing, while the dialog still shows the chosen time.
        val text = dialog.findViewById<TextView>(R.id.tv_info).text.toString()
        dialog.dismiss()
        Host.pump()
        return text
    }

    private fun stopped() = Host.player.playbackState == Player.STATE_IDLE

    @Test
    fun timerStopsPlaybackAndPlayingAgainWorks() {
        Host.open()
        assertEquals(Host.app.getString(R.string.title_off), setTimer(null))
        assertEquals("5 min", setTimer(1))
        assertEquals(5, RadioSettingManager.getSleepMode(Host.app))
        assertEquals(Constant.ACTION_UPDATE_SLEEP_MODE, Host.services.values.first().intent.action)
        assertEquals("5 min", setTimer(null))
        // Four minutes into a five-minute timer, the player must still be playing.
        Host.run(4 * 60_000, step = 1000)
        assertTrue(Host.player.isPlaying || Host.runUntil { Host.player.isPlaying })
        Host.run(61_000, step = 1000)
        // After another 61 s the timer has run out and the player is idle.
        assertTrue(stopped())
        assertEquals(0, RadioSettingManager.getSleepMode(Host.app))
        // Two taps on play/pause must bring playback back after the timer stopped it.
        repeat(2) { Host.click(R.id.iv_playpause) }
        assertTrue(Host.runUntil { Host.player.isPlaying })
    }

    @Test
    fun stepZeroTurnsTheTimerOff() {
        Host.open()
        setTimer(1)
        assertEquals(Host.app.getString(R.string.title_off), setTimer(0))
        assertEquals(0, RadioSettingManager.getSleepMode(Host.app))
        // Six minutes pass without a stop, so the earlier five-minute setting was cancelled.
        Host.run(6 * 60_000, step = 1000)
        assertTrue(!stopped() && Host.player.playWhenReady)
    }
}
