/*
 * Holds app-wide settings and broadcast action strings in one object. Most entries are mutable
 * vars, so any code can change them at runtime, such as the playing flags or the config address
 * that WellActivity downloads.
 */
package com.allevo.superestereo.utils

object Constant {
    var IS_PLAYING = false
    const val ACTION_UPDATE_NOTIFICATION = "radio.update"
    const val RECEIVER_TITLE = "radio.title"
    const val RECEIVER_LOADING = "radio.isloading"
    const val RECEIVER_NOTI_DISTROY = "radio.dis"
    var RESUME_RADIO_ON_PHONE_CALL = false

    /**
     * WellActivity's CallApi fetches this address with a GET request.
     */
    var MainUrl = "https://radio-config.example/apps/sh4/8542/config.xml"

    var IMAGE_URL= ""

    var ARTIST_NAME = "Sunny Waves FM"
    var SONG_NAME = "Sunny Waves FM"
    // Services
    var ACTION_PLAY_STICKING = "com.radioonlinehd.play"
    var ACTION_PAUSE_STICKING = "com.radioonlinehd.pause"
    var ACTION_UPDATE_SLEEP_MODE = "com.radioonlinehd.sleep"

    // Receiver
    var RECIEVER_NOTI_PLAYPAUSE1 = "com.radioonlinehd.Player"
    var RECEIVER_NOTI_CROSS = "com.radioonlinehd.Cross"
    var auto_play : Boolean = true
}
