/*
 * Runs internet radio playback as an Android foreground service, using ExoPlayer for the stream
 * and a MediaSessionCompat for media buttons and the media notification. Start intents handled in
 * onStartCommand drive everything: play, pause, metadata refresh, the sleep timer and teardown.
 * Stream metadata from the player is parsed into the shared Constant.ARTIST_NAME and
 * Constant.SONG_NAME fields, then pushed to the session and the notification through
 * updateMetadata. Every path that changes what is shown ends in customNotification, which rebuilds
 * notification id 1 and re-enters the foreground. onCreate must run first, because it builds the
 * player and session and sets notificationmanager through that call.
 */
package com.allevo.superestereo.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.StrictMode
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat

import com.allevo.superestereo.MainActivity
import com.allevo.superestereo.R
import com.allevo.superestereo.utils.Constant
import com.allevo.superestereo.utils.MessageEvent
import com.allevo.superestereo.utils.RadioSettingManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ResolvingDataSource

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.greenrobot.eventbus.EventBus

class RadiophonyService : MediaBrowserServiceCompat() {
    /**
     * Assigned only inside customNotification; the cancel(1) calls in onTaskRemoved,
     * onStartCommand, onDestroy and the sleep timer rely on onCreate having already called it.
     */
    private lateinit var notificationmanager: NotificationManager
    private var icon=0
    private var station: String = ""
    /**
     * Created anew by each playTrack call and held until the next play or onDestroy releases it.
     */
    lateinit var wakeLock: PowerManager.WakeLock
    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * service, normally the main thread; the sleep countdown ticks here.
     */
    private val mHandlerSleep = Handler()
    /**
     * Remaining sleep time in milliseconds, counted down by 1000 on each tick of startCountSleep.
     */
    private var mSleepMillisLeft = 0
    private lateinit var largeIcon:Bitmap
    /**
     * Channel id shared by the channel created on Android O and later and by the notification
     * builder; both must match or the notification has no channel.
     */
    private var c_id="c_id"


    /**
     * Returns no binder, so no client can bind; the service is controlled only through start
     * intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    /**
     * A null root refuses every browser connection, so onLoadChildren is never reached.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return null
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {

    }

    private lateinit var exoPlayer: ExoPlayer
    private lateinit var mediaSession: MediaSessionCompat

    /**
     * Removes only the notification when the task is swiped away; the player keeps its current
     * state.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        notificationmanager.cancel(1)

    }


    /**
     * Forwards player events: stream metadata goes to getMetadata, and buffering changes go out as
     * a broadcast.
     */
    private val playerListener: Player.Listener = object: Player.Listener{

        override fun onMetadata(metadata: Metadata) {
            val handler = Handler(Looper.getMainLooper())
            // Each metadata event posts its own one-second delayed call on the main looper, and
            // none is cancelled, so rapid events are all applied in order.
            handler.postDelayed({
                getMetadata(metadata)

            }, 1000)

        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

            Log.i("test123", "onMediaMetadataChanged: " )
            super.onMediaMetadataChanged(mediaMetadata)
        }

        // Sends action radio.isloading with isloading true only in STATE_BUFFERING; idle, ready
        // and ended all send false.
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
                       val intent = Intent()
             intent.putExtra("isloading", playbackState == Player.STATE_BUFFERING)
            intent.action = "radio.isloading"
            sendBroadcast(intent)
        }

    }


    /**
     * Parses the first metadata entry's text into artist and title. Example: "ICY: title=\"Band -
     * Song\", url=\"\"" becomes "title=\"Band - Song\"" as the first comma field, then "Band -
     * Song" after the value is taken and quotes are removed, giving artist "Band" and title
     * "Song".
     */
    fun getMetadata(metadata: Metadata) {
            Log.i("test123", "getMetadata: called");
            // Only entry 0 is read; any other entries in the same Metadata are ignored.
            if (metadata.get(0).toString() != "") {
                val data = metadata.get(0).toString().replace("ICY: ", "")
                val fields = data.split(",")

                var info = ""

                // The split is on the first comma, so a title that contains a comma is cut at that
                // point.
                val keyValue = fields[0].split("=")
                // A first field containing "null" means no title; both names fall back to the app
                // name.
                if (fields[0].contains("null")) {
                    info = ""
                    Constant.SONG_NAME=getResources().getString(R.string.app_name)
                    Constant.ARTIST_NAME=getResources().getString(R.string.app_name)
                    updateMetadata()
                }
                else {
                    // Takes only the text between the first and second "=", so a title with its
                    // own "=" is cut there.
                    info = keyValue[1]

                }

                info = info.replace("\"", "")
                Log.d("METADATA_TAG", "Metadata Info : $info")
                if (info == "") {

                    Constant.SONG_NAME=getResources().getString(R.string.app_name)
                    Constant.ARTIST_NAME=getResources().getString(R.string.app_name)
                    updateMetadata()


                } else {
                    // Removes any http or https URL plus one trailing whitespace character, then
                    // any StreamUrl= label left behind.
                    if (info.contains("http")) {
                        val urlPattern = "https?://\\S+\\s?"
                        info = info.replace(urlPattern.toRegex(), "")
                        Log.d("title", info)
                        if (info.contains("StreamUrl=")) {
                            info = info.replace("StreamUrl=", "")
                            Log.d("title1", info)
                        }
                    } else {
                        if (info.contains("StreamUrl=")) {
                            info = info.replace("StreamUrl=", "")
                        }
                    }
                    // Splits on the first hyphen only, so "A - B - C" gives artist "A" and title
                    // "B - C"; without a hyphen the previous names stay in Constant.
                    if (info.contains("-")) {
                        val artist = info.substring(0, info.indexOf('-'))
                        val title = info.substring(info.indexOf('-') + 1)
                        Constant.ARTIST_NAME= artist.trim { it <= ' ' }
                        Constant.SONG_NAME=title.trim { it <= ' ' }
                        updateMetadata()

                    }

                    // Sent for any non-empty info, even when no hyphen was found and the names did
                    // not change.
                    val intent = Intent()
                    intent.action = "radio.title"
                    sendBroadcast(intent)

                }
            }
    }
    override fun onCreate() {

        // Only a NullPointerException is caught; any other failure during setup propagates out of
        // onCreate.
        try {
            exoPlayer = ExoPlayer.Builder(applicationContext).build()

            exoPlayer.addListener(playerListener)

            mediaSession = MediaSessionCompat(this, "javaClass.simpleName")


            // The session starts as playing, with only the play/pause action, before any stream is
            // loaded; setState later replaces both.
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f).build()
            )

            // Seeds the session with whatever names Constant holds at creation time.
            mediaSession.setMetadata(
                MediaMetadataCompat.Builder()
                    .putString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                        Constant.ARTIST_NAME
                    )
                    .putString(
                        MediaMetadataCompat.METADATA_KEY_ALBUM,
                        Constant.ARTIST_NAME
                    )
                    .putString(
                        MediaMetadataCompat.METADATA_KEY_TITLE,
                        Constant.SONG_NAME
                    )
                    .build()
            )
            mediaSession.setCallback(object : MediaSessionCompat.Callback() {
                // These callbacks will be invoked by
                // 1. Media Button
                // 2. Transport Control
                override fun onPlay() {
                    super.onPlay()
                    // Acts as a toggle: a play command while playing pauses, and EventBus
                    // subscribers get the new playing flag either way.
                    if (exoPlayer.isPlaying) {
                        exoPlayer.pause()
                        setState(PlaybackStateCompat.STATE_PAUSED)
                        EventBus.getDefault().post(MessageEvent(false))

                    } else {
                        exoPlayer.play()
                        setState(PlaybackStateCompat.STATE_PLAYING)
                        EventBus.getDefault().post(MessageEvent(true))

                    }
                }


                override fun onPause() {
                    super.onPause()
                    // A pause while already paused leaves the player paused.
                    if (!exoPlayer.playWhenReady) return

                    // Past the guard, playWhenReady is true; this branch still resumes when the
                    // player was set to play but was not yet playing, for example while buffering.
                    if (exoPlayer.isPlaying) {
                        exoPlayer.pause()
                        setState(PlaybackStateCompat.STATE_PAUSED)
                        EventBus.getDefault().post(MessageEvent(false))

                    } else {
                        exoPlayer.play()
                        setState(PlaybackStateCompat.STATE_PLAYING)
                        EventBus.getDefault().post(MessageEvent(true))
                    }
                }

               
            })


            // Activates the session so media buttons and transport controls are routed to the
            // callback above.
            mediaSession.isActive = true
            // Enable callbacks from MediaButtons and TransportControls
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)


            // Posts the first notification and sets notificationmanager, which the later cancel(1)
            // calls rely on.
            customNotification()

        }catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Position is always reported as 0 at speed 1; a live stream exposes no seek position here.
     */
    private fun setState(state: Int) {
        val stateBuilder = PlaybackStateCompat.Builder()
            .setState(
                state,
                0,
                1f
            )

        // Replaces the play/pause action set in onCreate with separate stop, pause and play
        // actions.
        stateBuilder.setActions(
            PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY
        )
        mediaSession.setPlaybackState(stateBuilder.build())
    }

    /**
     * With START_STICKY the system may restart the service with a null intent, which carries no
     * action and so does nothing here.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent makes action null, so no branch matches and only START_STICKY is returned.
        val action = intent?.action
        val stationUrl = intent?.getStringExtra("url")
        Log.d("APP", "service action:$action")
        if (Constant.ACTION_PLAY_STICKING== action) {
            // Lifts the StrictMode thread policy for the whole main thread. This lets the blocking
            // network work in getBitmapFromURL run there.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            if (stationUrl != null) {
                playTrack(stationUrl)
            }

        } else if (Constant.ACTION_PAUSE_STICKING== action) {
            // pause does not post an EventBus message or change Constant.IS_PLAYING;
            // updateMetadata then rebuilds the notification using the flag as it stands.
            pause()
            updateMetadata()
        }
        else if ("radio.update" == action) {

            updateMetadata()
        }
        else if (Constant.ACTION_UPDATE_SLEEP_MODE == action) {
            startSleepMode()

        }
        else if ("radio.dis" == action) {
            // Leaves the foreground, asks the system to stop, removes the notification and runs
            // the onDestroy teardown directly.
            stopForeground(true)
            stopSelf()

            notificationmanager.cancel(1)
            onDestroy()

        }

        return START_STICKY
    }

    /**
     * Releases the player, so this instance cannot play again; it also clears the stored sleep
     * mode and drops any held wake lock.
     */
    override fun onDestroy() {
        exoPlayer.stop()
        exoPlayer.release()
        stopForeground(true)
        stopSelf()
        resetTimer()
        if (::wakeLock.isInitialized && wakeLock.isHeld) wakeLock.release()
        notificationmanager.cancel(1)
        Log.e("Destroyed", "Called")
    }

    fun stop() {

        // Stops the player only when it was set to play. The player is not released, so a later
        // playTrack call can play again.
        if (exoPlayer.playWhenReady) {
            exoPlayer.stop()

        }

    }


    /**
     * Keeps the loaded stream and only clears playWhenReady, so start or a session play command
     * can resume it.
     */
    fun pause() {

     exoPlayer.playWhenReady = false
       setState(PlaybackStateCompat.STATE_PAUSED)


    }



    /**
     * Resumes without touching the session state or the notification.
     */
    fun start(){
        exoPlayer.playWhenReady = true
    }
    private fun startSleepMode() {
        try {
            val sleepMode: Int = RadioSettingManager.getSleepMode(this@RadiophonyService)
            // Cancels any countdown already running, so a repeated request restarts the timer
            // instead of running two at once.
            mHandlerSleep.removeCallbacksAndMessages(null)
            if (sleepMode > 0) {
                // The setting is in minutes: 15 gives 900000 ms, which is 900 one-second ticks.
                mSleepMillisLeft = sleepMode * 60000
                startCountSleep()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each tick schedules the next one, so the chain ends only when the time reaches zero or
     * startSleepMode clears the handler.
     */
    private fun startCountSleep() {
        try {
            if (mSleepMillisLeft > 0) {
                mHandlerSleep.postDelayed({
                    mSleepMillisLeft -= 1000
                    // At zero the stored setting is cleared, playback stops and the notification
                    // is removed; the service itself keeps running.
                    if (mSleepMillisLeft <= 0) {
                        mHandlerSleep.removeCallbacksAndMessages(null)

                        resetTimer()
                        stop()
                        notificationmanager.cancel(1)
                    } else {
                        startCountSleep()
                    }
                }, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores 0 as the sleep mode, which startSleepMode treats as off.
     */
    fun resetTimer() {
        try {
            RadioSettingManager.setSleepMode(this@RadiophonyService, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Track
    private fun playTrack(station: String) {
        // Any failure while building the source is only logged; the wake lock acquired before the
        // failure stays held.
        try {

            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            // A new wake lock is created on every play, so the one acquired for the last play is
            // released first.
            if (::wakeLock.isInitialized && wakeLock.isHeld) wakeLock.release()
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag")
            // Acquired with no timeout, so the CPU stays awake until the next playTrack or
            // onDestroy releases the lock.
            wakeLock.acquire() //prevent the device from sleeping


            val uri = Uri.parse(station)


            // Cross-protocol redirects let a stream move between http and https on redirect.
            var factory: DataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent(getString(R.string.app_name)).setAllowCrossProtocolRedirects(true)
            // A .m3u playlist is resolved into a single stream URL through Parser when the player
            // opens it, on the player's loading thread rather than the main thread.
            if (station.endsWith(".m3u")) factory = ResolvingDataSource.Factory(factory) { it.withUri(Uri.parse(Parser.parse(station))) }


            // Only the end of the string is checked, so a URL with a query string after the
            // extension goes to the progressive path.
            if (station.endsWith(".m3u8")) {
                val hlsMediaSource = HlsMediaSource.Factory(factory).
                setExtractorFactory(DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_IGNORE_H264_STREAM, true)).
                setAllowChunklessPreparation(true).
                createMediaSource(MediaItem.fromUri(uri))
                exoPlayer.setMediaSource(hlsMediaSource)

            } else {
                val mediaSource =
                    ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(MediaItem.fromUri(uri))
                exoPlayer.setMediaSource(mediaSource)

            }

            // Marks the session as playing right away, while the player may still be buffering;
            // the isloading broadcast reports that separately.
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true //run file/link when ready to play.

            setState(PlaybackStateCompat.STATE_PLAYING)
            customNotification()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    fun initialize(context: Context, station: String) {
        this.station = station
    }


    /**
     * Does blocking network I/O on the calling thread, lifting the StrictMode thread policy first.
     * It returns null on an IOException, and decodeStream also returns null for data it cannot
     * decode.
     */
    private fun getBitmapFromURL(src: String?): Bitmap? {
        return try {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            input.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }
    /**
     * Copies the current Constant names into the session, then rebuilds the notification so both
     * show the same text.
     */
    private fun updateMetadata() {

        val metadata = MediaMetadataCompat.Builder()

            .putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                Constant.ARTIST_NAME
            )
            .putString(
                MediaMetadataCompat.METADATA_KEY_ALBUM,
                Constant.ARTIST_NAME
            )
            .putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                Constant.SONG_NAME
            )
            .build()

        mediaSession.setMetadata(metadata)
        customNotification()
    }

    private fun customNotification() {
        // A non-empty image URL is downloaded on every rebuild, with the bundled logo used when
        // the download or decode gives no bitmap.
        largeIcon = if (Constant.IMAGE_URL==""){
            BitmapFactory.decodeResource(resources, R.drawable.logo_square)

        }
        else{
            getBitmapFromURL(Constant.IMAGE_URL)
                ?: BitmapFactory.decodeResource(resources, R.drawable.logo_square)
        }

        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Android S and later need an explicit mutability flag on a PendingIntent; the two
        // branches pick different flags.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        // The play/pause button sends a broadcast with this action; this service does not handle
        // it itself.
        val playPauseIntent = Intent(Constant.RECIEVER_NOTI_PLAYPAUSE1)
        playPauseIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP


        val playPausePendingIntent = PendingIntent.getBroadcast(this, 0, playPauseIntent, PendingIntent.FLAG_IMMUTABLE)
        // The icon follows Constant.IS_PLAYING, which the shown code never sets.
        if (Constant.IS_PLAYING) {
            icon = R.drawable.ic_baseline_pause_24
        }
        else {
            icon = R.drawable.ic_baseline_play_arrow_24

        }


        notificationmanager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only on Android O and later; creating one that already exists with the
        // same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan = NotificationChannel(c_id, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH)
            chan.enableVibration(false)
            chan.setShowBadge(true)
            chan.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationmanager.createNotificationChannel(chan)
        }

        // The play/pause action is index 0, which setShowActionsInCompactView(0) keeps visible in
        // the collapsed media view.
        val notificationBuilder = NotificationCompat.Builder(this,c_id)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentTitle(Constant.SONG_NAME)
            .setContentText(Constant.ARTIST_NAME)
            .setLargeIcon(largeIcon)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.baseline_close_24)
            .addAction(icon, "pause", playPausePendingIntent)
            .setUsesChronometer(true)
            .setChannelId(c_id)
            .setOngoing(true)
            .setSilent(true)
            .setCategory(Notification.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_MAX)

            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
                    .setShowActionsInCompactView(0)
            )

        val n = notificationBuilder.build()
        // Id 1 is the same id that onTaskRemoved, onStartCommand, onDestroy and the sleep timer
        // cancel; startForeground runs on every rebuild, so the service re-enters the foreground
        // each time.
        startForeground(1, n)
        notificationmanager.notify(1, n)
    }

}
