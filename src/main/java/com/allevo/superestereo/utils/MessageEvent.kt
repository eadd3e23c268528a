package com.allevo.superestereo.utils

// this class is used for messageEvent inside service and activity
data class MessageEvent(var isPlaying: Boolean)
