/*
 * Reads status, level, scale, voltage, temperature, plug type and health from the broadcast
 * extras, and reads currents, charge counter and capacity from BatteryManager. It scales each
 * value into display units, maps the int codes to text, and passes one BatteryInfo to onInfo. The
 * baseline fields are set only once per receiver instance.
 */
package com.evbetra.amperepro.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import com.evbetra.amperepro.data.BatteryInfo
import com.evbetra.amperepro.data.ChargingTimeEst

/**
 * Turns each ACTION_BATTERY_CHANGED broadcast, with BatteryManager's properties, into a
 * BatteryInfo. The first reading is kept, so the charge gained since then and the time it took
 * feed ChargingTimeEst.
 */
class BatteryInfoReceiver(private val onInfo: (BatteryInfo) -> Unit) : BroadcastReceiver() {

    /**
     * -1 marks that no reading has arrived yet. elapsedRealtime is never negative, so the first
     * reading always sets the baseline.
     */
    private var firstTime = -1L
    private var firstChargeCounter = 0L

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BATTERY_CHANGED) return
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // The charge counter is reported in µAh, the currents in µA.
        val chargeCounter = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) / 1000
        val now = SystemClock.elapsedRealtime()
        if (firstTime < 0) {
            firstTime = now
            firstChargeCounter = chargeCounter
        }
        // The cycle extra exists only from Android 14 and may still be missing, in which case the
        // result is Unknown.
        val cycle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            intent.hasExtra(BatteryManager.EXTRA_CYCLE_COUNT)
        ) intent.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, 0).toString() else "Unknown"

        // level becomes a percentage: 45 on a scale of 50 gives 90.0, and a scale of 0 or less
        // keeps the raw level rather than dividing by it. Voltage arrives in mV and temperature in
        // tenths of a degree, so 4200 gives 4.2 and 367 gives 36.7. isCharging is also true for
        // full. The first reading gives ChargingTimeEst(0, 0); ten minutes later, with the counter
        // moved from 2000 to 2300, it gives (600000, 300).
        onInfo(
            BatteryInfo(
                cycle = cycle,
                chargeCounter = chargeCounter,
                currentNow = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000,
                currentAverage = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) / 1000,
                capacity = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
                level = if (scale > 0) level * 100.0 / scale else level.toDouble(),
                scale = scale,
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0,
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0,
                plugged = pluggedText(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)),
                health = healthText(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)),
                status = statusText(status),
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
                chargingTimeEst = ChargingTimeEst(now - firstTime, chargeCounter - firstChargeCounter)
            )
        )
    }

    /**
     * Plug codes other than these four, including 0, read as Unplugged.
     */
    private fun pluggedText(plugged: Int) = when (plugged) {
        BatteryManager.BATTERY_PLUGGED_AC -> "AC"
        BatteryManager.BATTERY_PLUGGED_USB -> "USB"
        BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless"
        BatteryManager.BATTERY_PLUGGED_DOCK -> "Dock"
        else -> "Unplugged"
    }

    private fun healthText(health: Int) = when (health) {
        BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
        BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheat"
        BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failure"
        BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
        else -> "Unknown"
    }

    /**
     * Full gets its own status text here even though isCharging treats it as charging.
     */
    private fun statusText(status: Int) = when (status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not charging"
        BatteryManager.BATTERY_STATUS_FULL -> "Full"
        else -> "Unknown"
    }
}
