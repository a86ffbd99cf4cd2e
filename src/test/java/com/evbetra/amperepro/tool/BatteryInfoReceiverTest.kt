/*
 * Registers a BatteryInfoReceiver for ACTION_BATTERY_CHANGED and checks how it turns the
 * broadcast's extras into BatteryInfo values. Each test posts a sticky broadcast before
 * register(), so the receiver gets that reading as soon as it is registered. The callback appends
 * each result to readings in order.
 */
package com.evbetra.amperepro.tool

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Looper
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.data.BatteryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryInfoReceiverTest {

    private val readings = mutableListOf<BatteryInfo>()

    private fun register() {
        // Registering for a sticky action delivers the last sticky intent, and idling the main
        // looper runs onReceive before the assertions.
        TestHost.app.registerReceiver(BatteryInfoReceiver { readings.add(it) }, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stickyBroadcastBecomesConvertedBatteryInfo() {
        TestHost.sendBattery(level = 76, plugged = BatteryManager.BATTERY_PLUGGED_AC, voltage = 4123,
            temperature = 312, current = 850_000, chargeCounter = 3_000_000, cycle = 140)
        register()
        // single() checks that registering produced exactly one reading.
        val info = readings.single()
        assertEquals(76.0, info.level, 0.0)
        assertEquals(100, info.scale)
        // Conversions: 4123 mV becomes 4.123 V, 312 becomes 31.2 degrees, a current of 850_000
        // becomes 850, and a charge counter of 3_000_000 becomes 3000. Plug type, health and
        // status are given as text.
        assertEquals(4.123, info.voltage, 1e-9)
        assertEquals(31.2, info.temperature, 1e-9)
        assertEquals("AC", info.plugged)
        assertEquals("Good", info.health)
        assertEquals("Charging", info.status)
        assertTrue(info.isCharging)
        assertEquals(850L, info.currentNow)
        assertEquals(3_000L, info.chargeCounter)
        assertEquals("140", info.cycle)

        // The next reading measures the charge gained since the first one.
        TestHost.sendBattery(chargeCounter = 3_500_000)
        // After conversion the counter rises from 3000 to 3500, and the estimate's average holds
        // the 500 gained.
        assertEquals(500L, readings.last().chargingTimeEst.avarage)
    }

    @Test
    fun missingCycleCountIsNotANumber() {
        TestHost.sendBattery(cycle = null)
        register()
        // A missing cycle count yields text that does not parse as a number.
        assertNull(readings.single().cycle.toFloatOrNull())
    }

    @Test
    fun intentWithoutExtrasGivesNeutralValues() {
        @Suppress("DEPRECATION")
        TestHost.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
        register()
        val info = readings.single()
        assertEquals("Unplugged", info.plugged)
        assertEquals("Unknown", info.status)
        assertEquals("Unknown", info.health)
        assertFalse(info.isCharging)
        assertEquals(0.0, info.voltage, 0.0)
    }
}
