package com.evbetra.amperepro

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.evbetra.amperepro.tool.OnboardingManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host's part under Robolectric: what Android grants at install and what a device sends. */
object TestHost {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the condition holds: the store's network answers arrive on it. */
    fun idleUntil(seconds: Int = 15, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Opens the launcher as on a later start, once the onboarding is done. */
    fun startMain(): MainActivity = mainController().get()

    fun mainController(): ActivityController<MainActivity> {
        OnboardingManager.setOnboardingCompleted(app)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    fun grantInstallPermissions() = shadowOf(app).grantPermissions(Manifest.permission.INTERNET)

    /** Sends the sticky battery broadcast; current is in µA and charge counter in µAh. */
    fun sendBattery(
        level: Int = 76, plugged: Int = BatteryManager.BATTERY_PLUGGED_USB, voltage: Int = 4123,
        temperature: Int = 312, current: Long = 850_000, chargeCounter: Long = 3_000_000, cycle: Int? = 140,
        status: Int = if (plugged != 0) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING
    ) {
        val manager = shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        manager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, current)
        manager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, current)
        manager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, chargeCounter)
        manager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level.toLong())
        val intent = Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
            .putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
        cycle?.let { intent.putExtra(BatteryManager.EXTRA_CYCLE_COUNT, it) }
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
