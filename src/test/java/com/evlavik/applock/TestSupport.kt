/*
 * Shared Robolectric setup for the activity tests. AppLockTest resets the AppLockManager singleton
 * before each test. Top-level extensions click views, type PIN digits, read texts and lit dots,
 * and step through started intents and results. Most helpers idle the main looper after acting, so
 * posted work runs before the assertions.
 */
package com.evlavik.applock

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class AppLockTest {
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var manager: AppLockManager

    /** Drops the AppLockManager singleton, which would otherwise keep an earlier test's preferences. */
    @Before fun resetManager() {
        // instance is static, so set takes null as its receiver; getInstance then builds a new
        // manager.
        AppLockManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        manager = AppLockManager.getInstance(app)
    }

    /**
     * setup() creates, starts and resumes the activity before the looper is idled.
     */
    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Each call removes one started intent from the queue; null means none are left.
 */
fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

fun Activity.reply(request: Intent?, result: Int) = shadowOf(this).receiveResult(request, result, null)

private val digitButtons = listOf(
    R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
    R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9
)

/**
 * it - '0' turns a digit character into an index, so '7' clicks btn_7.
 */
fun Activity.type(digits: String) = digits.forEach { click(digitButtons[it - '0']) }

/**
 * Counts the dots whose isSelected is true, which the tests treat as entered digits.
 */
fun Activity.litDots() = listOf(R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4).count { findViewById<View>(it).isSelected }
