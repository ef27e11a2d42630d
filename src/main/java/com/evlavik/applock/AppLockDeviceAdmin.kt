package com.evlavik.applock

import android.app.admin.DeviceAdminReceiver

/** The device admin that uninstall protection activates; while active, the app can't be uninstalled. */
class AppLockDeviceAdmin : DeviceAdminReceiver()
