package com.allevo.superestereo.utils

import android.content.Context

/**
 * Keeps the sleep timer's minutes in SharedPreferences; 0 means the timer is off.
 */
object RadioSettingManager {
    private const val PREFS = "radio_settings"
    private const val KEY_SLEEP_MODE = "sleep_mode"

    fun getSleepMode(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SLEEP_MODE, 0)
    }

    fun setSleepMode(context: Context, minutes: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SLEEP_MODE, minutes).apply()
    }
}
