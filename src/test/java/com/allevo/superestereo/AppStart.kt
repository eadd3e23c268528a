package com.allevo.superestereo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs the app under Robolectric as its host, with the stand-in station, for
 * some seconds of stream time, then prints what the player screen and the notification show.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun run() {
        Host.open()
        Host.run(System.getProperty("seconds", "8").toLong() * 1000)
        println("Player screen:")
        println("  song:   " + Host.text(R.id.song_name))
        println("  artist: " + Host.text(R.id.artist_name))
        println("  button: " + if (Host.playPauseIcon() == R.drawable.pause_icon) "pause (playing)" else "play (paused)")
        println("Notification:")
        println("  title:  " + Host.notification?.extras?.getCharSequence(android.app.Notification.EXTRA_TITLE))
        println("  text:   " + Host.notification?.extras?.getCharSequence(android.app.Notification.EXTRA_TEXT))
        Host.reset()
    }
}
