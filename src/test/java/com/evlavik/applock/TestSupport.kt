package com.evlavik.applock

import org.robolectric.RuntimeEnvironment

/** Drops the AppLockManager singleton, which would otherwise keep an earlier test's preferences. */
fun resetManager(): AppLockManager {
    AppLockManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return AppLockManager.getInstance(RuntimeEnvironment.getApplication())
}
