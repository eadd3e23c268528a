/*
 * Runs the radio player screen. Station texts and links come from the "skin" shared preferences,
 * and RadiophonyService is driven only by intents whose action picks play, pause, artwork update,
 * sleep-timer update or stop. Playback state lives in Constant.IS_PLAYING, which HandlePlayPause
 * reads and flips, so the button, the notification broadcast, EventBus events, phone calls,
 * unplugged headphones and audio focus changes all pass through that one toggle. A "radio.title"
 * broadcast shows the titles held in Constant and starts an iTunes artwork lookup whose result
 * goes to Glide, Constant.IMAGE_URL and the service. onDestroy unregisters the receivers, releases
 * audio focus, stops the service and then ends the process.
 */
package com.allevo.superestereo

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.allevo.superestereo.services.RadiophonyService
import com.allevo.superestereo.utils.BlurTransformation
import com.allevo.superestereo.utils.Constant
import com.allevo.superestereo.utils.MessageEvent
import com.allevo.superestereo.utils.RadioSettingManager
import com.allevo.superestereo.utils.SeekArc
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The lateinit view fields are bound in onCreate, so no listener or receiver that touches them may
 * run before onCreate has passed its findViewById calls.
 */
class MainActivity : AppCompatActivity() {
    lateinit var Tv_Song_Name: TextView
    lateinit var Tv_Artist_Name: TextView
    lateinit var AlbumArt: ImageView
    lateinit var AlbumArt_small: ImageView
    lateinit var iv_playpause: ImageView
    lateinit var facebook: ImageView
    lateinit var timer: ImageView
    lateinit var background: ImageView
    lateinit var volume_seek: SeekBar
    /**
     * These strings hold the station branding and links read from the "skin" preferences in
     * onCreate. Each one stays "" when its key was never stored.
     */
    var name = ""
    var slogan = ""
    var radio_logo = ""
    var streamurl = ""
    var paragraphbold1 = ""
    var facebook_id = ""
    var paragraphinfo1 = ""
    var paragraphinfo2 = ""
    var privacy = ""
    lateinit var whatsapp: ImageView
    var whatsapplink = ""
    var facebook_link = ""
    /**
     * A single field is shared by the info popup and the exit popup. Each show replaces it, and
     * every close button dismisses whichever popup it holds at tap time.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var audioManager: AudioManager
    /**
     * This is the same system service as audioManager, kept apart for audio focus. onDestroy
     * abandons focus through it, so it must be assigned before onDestroy can run.
     */
    lateinit var mAudioManager: AudioManager
    lateinit var text_timer: TextView
    /**
     * The sleep timer runs in minutes from 5 to 120 in steps of 5. showDialogSleepMode derives the
     * arc size from these three values, so changing any of them rescales the arc.
     */
    var MAX_SLEEP_MODE = 120
    var MIN_SLEEP_MODE = 5
    var STEP_SLEEP_MODE = 5
    /**
     * This is reassigned each time the sleep dialog opens, so the arc listener always writes to
     * the TextView of the dialog currently shown.
     */
    lateinit var mTvInfo: TextView
    /**
     * The callback is created enabled and is registered at the end of onCreate, so Back opens the
     * exit popup instead of finishing the activity.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The activity registers here so that onMessageEvent receives MessageEvent posts from
        // anywhere in the app.
        EventBus.getDefault().register(this)
        Tv_Song_Name = findViewById(R.id.song_name)
        Tv_Artist_Name = findViewById(R.id.artist_name)
        AlbumArt = findViewById(R.id.albumart)
        AlbumArt_small = findViewById(R.id.albumart_small)
        iv_playpause = findViewById(R.id.iv_playpause)
        facebook = findViewById(R.id.facebook)
        timer = findViewById(R.id.timer)
        background = findViewById(R.id.background)
        volume_seek = findViewById(R.id.seekBar)
        whatsapp = findViewById(R.id.whatsapp)
        val share = findViewById<LinearLayout>(R.id.share)
        val privacy = findViewById<LinearLayout>(R.id.privacy)
        val info = findViewById<LinearLayout>(R.id.info)
        val exit = findViewById<LinearLayout>(R.id.exit)
        // Each value is read from the private "skin" file with a "" default, so a missing key
        // gives an empty string rather than null before the !! check.
        name = getSharedPreferences("skin", MODE_PRIVATE).getString("name", "")!!
        slogan = getSharedPreferences("skin", MODE_PRIVATE).getString("slogan", "")!!
        radio_logo = getSharedPreferences("skin", MODE_PRIVATE).getString("radio_logo", "")!!
        streamurl = getSharedPreferences("skin", MODE_PRIVATE).getString("streamurl", "")!!
        paragraphbold1 = getSharedPreferences("skin", MODE_PRIVATE).getString("paragraphbold1", "")!!
        paragraphinfo1 = getSharedPreferences("skin", MODE_PRIVATE).getString("paragraph1", "")!!
        paragraphinfo2 = getSharedPreferences("skin", MODE_PRIVATE).getString("paragraph2", "")!!
        // The field needs this. because the local val privacy declared above, the LinearLayout,
        // shadows it inside onCreate.
        this.privacy = getSharedPreferences("skin", MODE_PRIVATE).getString("privacy", "")!!
        whatsapplink = getSharedPreferences("skin", MODE_PRIVATE).getString("whatsapplink", "")!!
        facebook_link = getSharedPreferences("skin", MODE_PRIVATE).getString("facebook_link", "")!!
        facebook_id = getSharedPreferences("skin", MODE_PRIVATE).getString("facebook_id", "")!!

        // Tapping the button toggles playback. It does not force play or pause.
        iv_playpause.setOnClickListener { HandlePlayPause() }
        timer.setOnClickListener {
            showDialogSleepMode()
        }
        exit.setOnClickListener { showExitDialog() }
        share.setOnClickListener { shareApp() }
        info.setOnClickListener { showInfoPopup() }

        // The bundled logo is shown blurred as the background, and sharp in both art views, until
        // an artwork lookup replaces it.
        Glide.with(this).load(R.drawable.logo_square)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                .into(background)
        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)

        // From API 26 the overload with a flags argument is used, and both receivers are marked
        // exported so broadcasts sent from outside this process can reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(getTitleMetadata, IntentFilter("radio.title"), Context.RECEIVER_EXPORTED)
            registerReceiver(playPauseReceiver, IntentFilter(Constant.RECIEVER_NOTI_PLAYPAUSE1), Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(getTitleMetadata, IntentFilter("radio.title"))
            registerReceiver(playPauseReceiver, IntentFilter(Constant.RECIEVER_NOTI_PLAYPAUSE1))
        }

        // The seek bar's range is the STREAM_MUSIC index range, so each step of progress is
        // exactly one volume step.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        volume_seek.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        volume_seek.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        volume_seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The listener does not check fromUser, so programmatic changes from onKeyDown also
            // land here. Flag 0 sets the volume without showing the system volume panel.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Focus is requested at startup even when auto_play is off, so onAudioFocusChangeListener
        // is active from the first screen.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // These two receivers get system broadcasts for phone state and "becoming noisy", such as
        // headphones being unplugged. onDestroy unregisters both.
        registerReceiver(onCallIncome, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        registerReceiver(onHeadPhoneDetect, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))

        // The privacy URL goes to WebViewActivity under the "url" extra.
        privacy.setOnClickListener {
            val intent = Intent(getApplicationContext(), WebViewActivity::class.java)
            intent.putExtra("url", this.privacy)
            startActivity(intent)
        }

        whatsapp.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
            );
            intent.setData(Uri.parse(whatsapplink))
            startActivity(intent)
        }

        facebook.setOnClickListener {
            val urlFb = "fb://page/$facebook_id"
            val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlFb))
            try {
                startActivity(facebookIntent)
            } catch (e: Exception) {
                val facebookIntent2 = Intent(Intent.ACTION_VIEW, Uri.parse(this.facebook_link))
                startActivity(facebookIntent2)
            }
        }
        // With auto_play set, playback starts right away. Otherwise the play icon is shown and
        // IS_PLAYING is cleared, so the first tap goes down HandlePlayPause's resume branch.
        if (Constant.auto_play)
            playStream()
        else {
            iv_playpause.setImageResource(R.drawable.play_icon)
            Constant.IS_PLAYING = false
        }

        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * The broadcast carries no extras. The text comes from Constant.ARTIST_NAME and
     * Constant.SONG_NAME, so the sender must set both before sending "radio.title".
     */
    private val getTitleMetadata: BroadcastReceiver = object : BroadcastReceiver() {
        // Called when new title metadata is broadcast
        override fun onReceive(context: Context, intent: Intent) {
            Tv_Artist_Name.setText(Constant.ARTIST_NAME)
            Tv_Song_Name.setText(Constant.SONG_NAME)
            // AlbumArtParsing sets both TextViews again with trimmed text, then starts the network
            // lookup.
            AlbumArtParsing(Constant.ARTIST_NAME, Constant.SONG_NAME)
        }
    }

    /**
     * Delivery happens on the main thread because the handler changes views. Every event toggles
     * playback, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        HandlePlayPause()
    }

    /**
     * This is a toggle driven only by Constant.IS_PLAYING, so every caller must check that flag
     * first when it means "pause" rather than "switch". Pausing sends ACTION_PAUSE_STICKING, while
     * resuming goes through playStream, which restarts the stream from streamurl.
     */
    fun HandlePlayPause() {
        if (Constant.IS_PLAYING) {
            iv_playpause.setImageResource(R.drawable.play_icon)
            Constant.IS_PLAYING = false
            val radiophonyService = Intent(this, RadiophonyService::class.java)
            radiophonyService.action = Constant.ACTION_PAUSE_STICKING
            startService(radiophonyService)
        } else {
            iv_playpause.setImageResource(R.drawable.pause_icon)
            Constant.IS_PLAYING = true
            playStream()
        }
    }

    /**
     * This starts or restarts playback. It sets IS_PLAYING itself, so onCreate's auto_play path
     * ends in the same state as a tap on play.
     */
    fun playStream() {
        Constant.IS_PLAYING = true
        iv_playpause.setImageResource(R.drawable.pause_icon)
        // Only the Constant values are reset to the app name and station text here. The TextViews
        // change only when the next "radio.title" broadcast reaches getTitleMetadata.
        Constant.SONG_NAME = resources.getString(R.string.app_name)
        Constant.ARTIST_NAME = resources.getString(R.string._1_party_station)
        Glide.with(getApplicationContext()).load(R.drawable.logo_square)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                .into(background)
        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)

        // The stream URL travels as the "url" extra with ACTION_PLAY_STICKING. When streamurl is
        // "" the service gets an empty URL.
        val radiophonyService = Intent(getApplicationContext(), RadiophonyService::class.java)
        radiophonyService.putExtra("url", streamurl)
        radiophonyService.action = Constant.ACTION_PLAY_STICKING
        startService(radiophonyService)

        // Focus is requested again on every play, so playback that paused on focus loss reclaims
        // focus when it resumes.
        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // The same two receivers are also registered with LocalBroadcastManager on each play.
        // There they only get intents sent through LocalBroadcastManager in this process;
        // onDestroy removes these registrations too.
        LocalBroadcastManager.getInstance(this).registerReceiver(onCallIncome, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        LocalBroadcastManager.getInstance(this).registerReceiver(onHeadPhoneDetect, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    /**
     * Volume keys move the seek bar one step, and its listener applies the change to STREAM_MUSIC.
     * SeekBar clamps progress to 0..max, so pressing up at max changes nothing. Returning true
     * consumes the key so the system does not adjust volume as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                volume_seek.progress = volume_seek.progress + 1
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                volume_seek.progress = volume_seek.progress - 1
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private fun shareApp() {
        val appPackageName = getPackageName()
        val uri = "https://play.google.com/store/apps/details?id=$appPackageName"
        val text = getString(R.string.listin) + " " + resources.getString(R.string.app_name) + getString(R.string.you_to)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "Compartir en..."))
    }

    /**
     * This pauses playback on RINGING or OFFHOOK. IDLE and other states are ignored, so this
     * receiver never resumes playback; resuming after a call comes from the audio focus listener.
     */
    var onCallIncome: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            // This check is needed because HandlePlayPause toggles: without it, a ring while
            // paused would start the stream.
            if (Constant.IS_PLAYING) {
                if (state != null) {
                    when (state) {
                        TelephonyManager.EXTRA_STATE_OFFHOOK,
                        TelephonyManager.EXTRA_STATE_RINGING -> {
                            Log.d("AudioFocusManager", "toggle EXTRA_STATE_RINGING pause")
                            HandlePlayPause()
                        }
                    }
                }
            }
        }
    }

    var onHeadPhoneDetect: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("AudioFocusManager", "toggle IS_PLAYING pause")
            // The guard keeps an unplug event from starting playback when the radio is already
            // paused.
            if (Constant.IS_PLAYING) {
                HandlePlayPause()
            }
        }
    }

    /**
     * The listener pauses on focus loss and resumes on regain, using RESUME_RADIO_ON_PHONE_CALL to
     * remember that it paused. For example, playing, then LOSS_TRANSIENT sets the flag and pauses;
     * a later GAIN clears the flag and HandlePlayPause sees IS_PLAYING false, so it calls
     * playStream.
     */
    var onAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener =
            AudioManager.OnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    // CAN_DUCK is handled like a gain, so it also resumes when the flag is set. If
                    // onCallIncome paused first, IS_PLAYING was already false at loss, the flag
                    // stayed clear, and no resume happens here.
                    AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        if (Constant.RESUME_RADIO_ON_PHONE_CALL) {
                            Constant.RESUME_RADIO_ON_PHONE_CALL = false
                            HandlePlayPause()
                            Log.d("AudioFocusManager", "toggle IS_PLAYING pause")
                        }
                    }

                    // A permanent LOSS also sets the flag, so any later GAIN restarts the stream
                    // as well.
                    AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        if (Constant.IS_PLAYING) {
                            Constant.RESUME_RADIO_ON_PHONE_CALL = true
                            HandlePlayPause()
                            Log.d("AudioFocusManager", "toggle play pause")
                        }
                    }
                }
            }

    /**
     * This receives Constant.RECIEVER_NOTI_PLAYPAUSE1 and toggles with no state check, so each
     * broadcast flips playback once.
     */
    private val playPauseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            HandlePlayPause()
        }
    }

    /**
     * UTF-8 is a standard Java charset, so the declared UnsupportedEncodingException is not raised
     * by the encode calls below.
     */
    @Throws(UnsupportedEncodingException::class)
    fun AlbumArtParsing(artistName: String, songName: String) {
        // trim with it <= ' ' strips leading and trailing spaces and control characters.
        Tv_Song_Name.setText(songName.trim { it <= ' ' })
        Tv_Artist_Name.setText(artistName.trim { it <= ' ' })
        // The term is the encoded artist, a hyphen, then the encoded song, and limit=1 caps the
        // results at one. For example, artist "Daft Punk" and song "One More Time" give
        // term=Daft+Punk-One+More+Time, because URLEncoder turns spaces into "+".
        val apiUrl = "https://itunes.apple.com/search?media=music&limit=1&term=" + URLEncoder.encode(artistName.trim { it <= ' ' }, "UTF-8") + "-" + URLEncoder.encode(songName.trim { it <= ' ' }, "UTF-8")
        System.out.println("---apiUrl----" + apiUrl)
        Log.d("apiUrl", apiUrl)
        // Each call builds its own request queue with its own 1 MB disk cache in cacheDir, so no
        // queue state is shared between lookups, and stops it once the lookup is answered.
        val cache = DiskBasedCache(cacheDir, 1024 * 1024) // 1MB cap
        // Set up the network to use HttpURLConnection as the HTTP client.
        val network = BasicNetwork(HurlStack())

        // Instantiate the RequestQueue
        val requestQueue = RequestQueue(cache, network)

        // The queue must be started before the request is added, or nothing is sent. On a network
        // or HTTP error the error listener only stops the queue, so the previous artwork,
        // Constant.IMAGE_URL and the service are left untouched.
        requestQueue.start()

// Formulate the request and handle the response.
        val stringRequest = StringRequest(
                Request.Method.GET, apiUrl,
                { response ->
                    requestQueue.stop()
                    System.out.println("----response album art 111----" + response)
                    try {
                        val obj = JSONObject(response)
                        // resultCount is read as a string, so a numeric 1 becomes "1". Zero
                        // matches take the else branch; a missing key throws JSONException and
                        // takes the catch branch.
                        if (obj.getString("resultCount").equals("1", ignoreCase = true)) {
                            val arr = obj.getJSONArray("results")
                            // A result without artworkUrl30 throws JSONException, which leads to
                            // the logo fallback in the catch.
                            val albumImageSmallUrl = arr.getJSONObject(0).getString("artworkUrl30")
                            Log.e("RESULT artworkUrl30", albumImageSmallUrl)

                            // The larger image is requested by replacing "30x30" with "350x350" in
                            // the URL. If that substring is absent, the URL stays as is and the
                            // 30-pixel image loads.
                            val albumImageBigUrl = albumImageSmallUrl.replace("30x30", "350x350")
                            Log.e("RESULT artworkUrl30", albumImageBigUrl)

                            if (albumImageBigUrl.equals("", ignoreCase = true)) {
                                Constant.IMAGE_URL = ""
                                Glide.with(getApplicationContext()).load(R.drawable.logo_square)
                                        .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                                        .into(background)
                                Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
                                Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)
                            } else {
                                System.out.println("----arr_images inside---" + albumImageBigUrl)
                                if (albumImageBigUrl.length == 0) {
                                    try {
                                        Constant.IMAGE_URL = ""
                                        Glide.with(getApplicationContext()).load(R.drawable.logo_square)
                                                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                                                .into(background)
                                        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
                                        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)

                                    } catch (oom: OutOfMemoryError) {
                                        System.out.println(oom)
                                    }

                                } else {
                                    // When the URL is not empty it becomes Constant.IMAGE_URL
                                    // before "radio.update" is sent, so the service is told only
                                    // after the value is in place.
                                    Constant.IMAGE_URL = albumImageBigUrl
                                    System.out.println("---album_image----" + albumImageBigUrl)

                                    try {

                                        // The background request uses the application context, so
                                        // it is not tied to this activity's lifecycle. The two art
                                        // views use the activity.
                                        Glide.with(getApplicationContext()).load(albumImageBigUrl)
                                                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                                                .into(background)

                                        Glide.with(this).load(albumImageBigUrl).into(AlbumArt)
                                        Glide.with(this).load(albumImageBigUrl).into(AlbumArt_small)



                                    } catch (oom: OutOfMemoryError) {
                                        System.out.println(oom)
                                    }

                                }
                            }

                            // Every parsed outcome ends by sending "radio.update": artwork found,
                            // no match, or a JSON error.
                            val radiophonyService = Intent(this@MainActivity, RadiophonyService::class.java)
                            radiophonyService.action = "radio.update"
                            startService(radiophonyService)
                        } else {
                            // With no single match, IMAGE_URL is cleared and the bundled logo
                            // replaces any earlier artwork.
                            Constant.IMAGE_URL = ""

                            Glide.with(getApplicationContext()).load(R.drawable.logo_square)
                                    .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                                    .into(background)
                            Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
                            Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)
                            val radiophonyService = Intent(this@MainActivity, RadiophonyService::class.java)
                            radiophonyService.action = "radio.update"
                            startService(radiophonyService)
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON or missing fields end here, with the same logo fallback
                        // and "radio.update" as a no-match result.
                        e.printStackTrace()
                        Constant.IMAGE_URL = ""
                        Glide.with(getApplicationContext()).load(R.drawable.logo_square)
                                .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 10)))
                                .into(background)
                        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt)
                        Glide.with(this).load(R.drawable.logo_square).into(AlbumArt_small)
                        val radiophonyService = Intent(this@MainActivity, RadiophonyService::class.java)
                        radiophonyService.action = "radio.update"
                        startService(radiophonyService)
                    }
                },
                { _ ->
                    requestQueue.stop()
                }
        )

// Add the request to the RequestQueue.
        requestQueue.add(stringRequest)
    }

    private fun showInfoPopup() {
        try { //We need to get the instance of the LayoutInflater
            val inflater = this
                    .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The popup1 view is looked up in the activity's current layout and passed as the
            // inflation root.
            val layout = inflater.inflate(R.layout.popup_,
                    findViewById<ViewGroup>(R.id.popup1))
            val send = layout.findViewById<TextView>(R.id.send)
            val visit = layout.findViewById<TextView>(R.id.visit)
            // paragraphbold1 is the bold heading. The two info paragraphs are joined directly with
            // no separator between them.
            send.text = paragraphbold1

            visit.text = "$paragraphinfo1$paragraphinfo2 ".trimIndent()
            val btnClosePopup = layout.findViewById<ImageView>(R.id.cancel)
            btnClosePopup.setOnClickListener { popupWindow.dismiss() }
            // The close button dismisses whatever popupWindow holds when it is tapped.
            // showExitDialog assigns the same field.
            popupWindow = PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
            // The transparent background drawable and focusable=true make the full-screen popup
            // consume touches and Back until it is dismissed.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The exit popup offers three choices: minimize sends the user home and leaves the app and
     * service running; yes shuts everything down; no only dismisses the popup.
     */
    fun showExitDialog() {
        try { //We need to get the instance of the LayoutInflater
            val inflater = this
                    .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog,
                    findViewById<ViewGroup>(R.id.popup1))
            popupWindow = PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)

            val noButton: TextView = layout.findViewById(R.id.tv_no)
            val yesButton: TextView = layout.findViewById(R.id.tv_yes)
            layout.findViewById<TextView>(R.id.tv_minimize).setOnClickListener {
                popupWindow.dismiss()

                // ACTION_MAIN with CATEGORY_HOME brings up the launcher without finishing this
                // activity.
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                startActivity(homeIntent)
            }
            // Yes calls onDestroy directly, and its last step kills the process, so the dismiss
            // after it is not reached.
            yesButton.setOnClickListener {
                onDestroy()
                popupWindow.dismiss()
            }
            noButton.setOnClickListener { popupWindow.dismiss() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The order matters: the service is stopped and state reset first, then receivers and focus
     * are released, the notification is cleared, and the process is killed last, so every step
     * before it runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        val radiophonyService = Intent(getApplicationContext(), RadiophonyService::class.java)
        radiophonyService.action = "radio.dis"
        stopService(radiophonyService)

        try {
            // The sleep timer is stored as 0, which showDialogSleepMode shows as off.
            RadioSettingManager.setSleepMode(this, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These four are the receivers registered in onCreate with the activity context. The
        // LocalBroadcastManager registrations from playStream are removed separately below.
        unregisterReceiver(playPauseReceiver)
        unregisterReceiver(getTitleMetadata)
        unregisterReceiver(onCallIncome)
        unregisterReceiver(onHeadPhoneDetect)

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onCallIncome)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onHeadPhoneDetect)

        clearNotification()

        Process.killProcess(Process.myPid());
    }

    private fun clearNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Only the notification with id 1 is cancelled.
        notificationManager.cancel(1)
    }

    //region SLEEP TIME
    private fun showDialogSleepMode() {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // timer button does nothing in that case.
        try {
            val builder = MaterialDialog(this@MainActivity)

            val view = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_sleep_time, null)

            mTvInfo = view.findViewById(R.id.tv_info)
            // A stored value of 0 or less is shown as off. Any positive value is shown as minutes.
            if (RadioSettingManager.getSleepMode(this@MainActivity) > 0) {
                mTvInfo.setText(String.format(getString(R.string.format_minutes), RadioSettingManager.getSleepMode(this@MainActivity).toString()))
            } else {
                mTvInfo.setText(R.string.title_off)
            }

            val mSeekSleep = view.findViewById<SeekArc>(R.id.seek_sleep)
            mSeekSleep.progressColor = getResources().getColor(R.color.black)
            mSeekSleep.arcColor = getResources().getColor(R.color.progress_gray)
            // The arc maximum is (120 - 5) / 5 + 1 = 24 steps. Each step is worth STEP_SLEEP_MODE
            // minutes, so progress 24 gives 120 and progress 1 gives 5.
            mSeekSleep.max = (MAX_SLEEP_MODE - MIN_SLEEP_MODE) / STEP_SLEEP_MODE + 1
            mSeekSleep.progressWidth = 5
            // Stored minutes become arc steps by dividing by the step size, for example 45 gives
            // 9. This runs before the listener is attached, so it does not write the value back.
            mSeekSleep.setProgress(RadioSettingManager.getSleepMode(this@MainActivity) / STEP_SLEEP_MODE)
            mSeekSleep.setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {
                override fun onStartTrackingTouch(seekArc: SeekArc) {

                }

                override fun onStopTrackingTouch(seekArc: SeekArc) {

                }

                // fromUser is not checked, so any progress change, including ones from the SeekArc
                // itself, is stored and sent to the service.
                override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {
                    try {
                        // The value is saved in minutes, progress times 5, so progress 0 turns the
                        // timer off.
                        RadioSettingManager.setSleepMode(this@MainActivity, progress * STEP_SLEEP_MODE)
                        if (progress == 0) {
                            mTvInfo.setText(R.string.title_off)
                        } else {
                            mTvInfo.setText(String.format(getString(R.string.format_minutes), RadioSettingManager.getSleepMode(this@MainActivity).toString()))
                        }

                        // ACTION_UPDATE_SLEEP_MODE is sent on every change, so the service hears
                        // each intermediate value while the arc is dragged.
                        val serviceIntent = Intent(this@MainActivity, RadiophonyService::class.java)
                        serviceIntent.action = Constant.ACTION_UPDATE_SLEEP_MODE
                        startService(serviceIntent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

            })

            builder.customView(view = view)
            builder.title(text = getResources().getString(R.string.title_sleep_mode))
            builder.positiveButton(text = getResources().getString(R.string.title_done))
            builder.negativeButton(res = 0)
            // The positive button only closes the dialog, because each change was already saved
            // and sent as the arc moved.
            builder.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}
