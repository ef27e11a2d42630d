package com.evlavik.applock

import android.content.Context

/**
 * Keeps the PIN, the biometric flag and the last temporarily unlocked package in the app's
 * SharedPreferences, so they outlive the screens.
 */
class AppLockManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE)

    /** The saved PIN, or null while none is saved. */
    fun getPin(): String? = prefs.getString(KEY_PIN, null)

    fun savePin(pin: String) = prefs.edit().putString(KEY_PIN, pin).apply()

    var isBiometricEnabled: Boolean
        get() = prefs.getBoolean(KEY_BIOMETRIC, false)
        set(value) = prefs.edit().putBoolean(KEY_BIOMETRIC, value).apply()

    fun setTempUnlocked(packageName: String) = prefs.edit().putString(KEY_TEMP_UNLOCKED, packageName).apply()

    companion object {
        private const val KEY_PIN = "pin"
        private const val KEY_BIOMETRIC = "biometric_enabled"
        private const val KEY_TEMP_UNLOCKED = "temp_unlocked"

        @Volatile private var instance: AppLockManager? = null

        fun getInstance(context: Context): AppLockManager = instance ?: synchronized(this) {
            instance ?: AppLockManager(context.applicationContext).also { instance = it }
        }
    }
}
