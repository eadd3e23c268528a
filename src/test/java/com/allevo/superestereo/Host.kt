package com.allevo.superestereo

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioTrack
import android.media.session.MediaSession
import android.os.Looper
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allevo.superestereo.services.RadiophonyService
import com.allevo.superestereo.utils.Constant
import com.google.android.exoplayer2.ExoPlayer
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.ReflectionHelpers

/**
 * Host glue: Android's part under Robolectric, shared by the start and the tests. It grants
 * POST_NOTIFICATIONS as a user would, launches the manifest's launcher activity, creates the
 * activities and services that the app starts, destroys those it stops or finishes, and runs the
 * main looper in small fake-time steps so that ExoPlayer's threads keep up.
 */
object Host {
    val activities = mutableListOf<ActivityController<out Activity>>()
    val services = mutableMapOf<String, ServiceController<out Service>>()
    /** What the app asked of other apps: viewers, the chooser, the home screen. */
    val outside = mutableListOf<Intent>()
    private var startId = 0
    private val servers = mutableListOf<HttpServer>()
    private val mainUrl = Constant.MainUrl

    val app: Context get() = RuntimeEnvironment.getApplication()
    val main: MainActivity get() = activities.map { it.get() }.filterIsInstance<MainActivity>().last()
    val service: RadiophonyService get() = services[RadiophonyService::class.java.name]!!.get() as RadiophonyService
    val player: ExoPlayer get() = ReflectionHelpers.getField(service, "exoPlayer")
    val notification: Notification?
        get() = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications.firstOrNull { it.id == 1 }?.notification

    fun launch(grant: Boolean = true): WellActivity {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return activities.last().get() as WellActivity
    }

    /** From the launcher to the player screen, with the station's stream playing. */
    fun open(): MainActivity {
        launch()
        check(runUntil { activities.any { it.get() is MainActivity } && services.isNotEmpty() && player.isPlaying }) {
            if (services.isEmpty()) "no service started" else "not playing: ${player.playbackState} ${player.playerError}"
        }
        return main
    }

    fun run(ms: Long, step: Long = 10) {
        repeat((ms / step).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            pump()
            Thread.sleep(5)
        }
    }

    /** Runs until [done] holds, for at most [ms] of fake time. */
    fun runUntil(ms: Long = 30000, done: () -> Boolean): Boolean {
        repeat((ms / 10).toInt()) { if (done()) return true else run(10) }
        return done()
    }

    fun pump() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) startActivity(app.nextStartedActivity ?: break)
        while (true) startService(app.nextStartedService ?: break)
        while (true) services.remove(app.nextStoppedService?.component?.className ?: break)?.destroy()
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { services.values.remove(it); it.destroy() }
        activities.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun startActivity(intent: Intent) {
        val name = intent.component?.className
        if (name == null || !name.startsWith(app.packageName)) outside.add(intent)
        else activities.add(Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup())
    }

    @Suppress("UNCHECKED_CAST")
    private fun startService(intent: Intent) {
        val name = intent.component!!.className
        services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            .withIntent(intent).startCommand(0, ++startId)
    }

    /** Serves [body] over plain http on this machine, answering once [release] lets it (10 s at most); returns its URL. */
    fun serve(body: String, release: CountDownLatch = CountDownLatch(0)): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            release.await(10, TimeUnit.SECONDS)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        servers.add(server)
        return "http://127.0.0.1:${server.address.port}/"
    }

    val session: MediaSessionCompat get() = ReflectionHelpers.getField(service, "mediaSession")

    /** A transport control (onPlay, onPause) delivered to the media session as the system delivers it. */
    fun transport(action: String) {
        val stub = ReflectionHelpers.getField<Any>(session.mediaSession as MediaSession, "mCbStub")
        stub.javaClass.getMethod(action, String::class.java, Int::class.java, Int::class.java).invoke(stub, app.packageName, Process.myPid(), Process.myUid())
    }

    /** Taps the view [id] (on the player screen unless [view] is given) and hands on what the tap starts. */
    fun click(id: Int, view: View = main.window.decorView) {
        view.findViewById<View>(id).performClick()
        pump()
    }

    fun text(id: Int): String = main.findViewById<TextView>(id).text.toString()

    fun playPauseIcon(): Int = shadowOf(main.findViewById<ImageView>(R.id.iv_playpause).drawable).createdFromResId

    /** Ends what a run left: its services and their players, and the activities' EventBus subscriptions. */
    fun reset() {
        services.values.forEach { it.destroy() }
        activities.forEach { if (EventBus.getDefault().isRegistered(it.get())) EventBus.getDefault().unregister(it.get()) }
        services.clear(); activities.clear(); outside.clear()
        servers.forEach { it.stop(0) }; servers.clear()
        Constant.MainUrl = mainUrl
        Constant.IS_PLAYING = false
        Constant.RESUME_RADIO_ON_PHONE_CALL = false
        Constant.IMAGE_URL = ""
    }
}

/** The tests' base: each test starts the app anew and ends what it left. */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner::class)
abstract class AppTest {
    val skin get() = Host.app.getSharedPreferences("skin", Context.MODE_PRIVATE)

    @org.junit.After
    fun end() = Host.reset()
}

/**
 * Host glue: the device's audio output. Robolectric's AudioTrack takes every byte at once and counts
 * it as played even while paused. A device's paused or stopped track plays nothing and takes no more
 * than its buffer holds; without that, ExoPlayer's audio renderer, rebuffering with its clock still,
 * pours all that is loaded into the track, has nothing left to be ready with, and the player stays
 * buffering. Registered in robolectric.properties.
 */
@Implements(AudioTrack::class)
class DeviceAudioTrack : ShadowAudioTrack() {
    @field:RealObject
    private lateinit var track: AudioTrack
    /** Where the head stood when the track last played: it stands still while the track does not play. */
    private var head = 0

    private fun playing() = track.playState == AudioTrack.PLAYSTATE_PLAYING

    /** What of [size] bytes the track takes now: all while playing, else what its buffer has room for. */
    private fun room(size: Int): Int = if (playing()) size
        else minOf(size, (track.bufferSizeInFrames - (super.getPlaybackHeadPosition() - head)).coerceAtLeast(0) * track.format.frameSizeInBytes)

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        if (playing()) head = super.getPlaybackHeadPosition()
        return head
    }

    @Implementation
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int =
        super.native_write_native_bytes(data, position, room(size), format, blocking)

    @Implementation
    override fun flush() {
        super.flush()
        head = 0
    }
}
