/*
 * Runs ForegroundLockService against broadcast battery readings. It checks the threshold alerts
 * the service posts, the charging overlay it adds to the window manager, removal of that overlay
 * by a tap, and the premium animation choice. Each test sends a reading before create(), so the
 * service's first look at the battery already sees it. The test then sends more readings and
 * inspects the NotificationManager and window manager shadows. Overlay tests first allow drawing
 * over other apps through ShadowSettings.
 */
package com.evbetra.amperepro.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.BatteryManager
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.view.presentation.SnowFallPresentation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ForegroundLockServiceTest {

    /**
     * Zero in the plugged extra means running on battery.
     */
    private val discharging = 0

    private fun alertTitles() = shadowOf(TestHost.app.getSystemService(NotificationManager::class.java))
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        .filter { it != TestHost.app.getString(R.string.app_name) }

    private fun overlays(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(TestHost.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    @Test
    fun eachThresholdCrossingPostsOneAlert() {
        // Temperatures are in tenths of a degree: 400 is 40.0, and the next two readings are 46.0
        // and 47.0.
        TestHost.sendBattery(level = 50, temperature = 400, plugged = discharging)
        Robolectric.buildService(ForegroundLockService::class.java).create()
        assertEquals(emptyList<String>(), alertTitles())

        TestHost.sendBattery(level = 50, temperature = 460, plugged = discharging)
        TestHost.sendBattery(level = 50, temperature = 470, plugged = discharging)
        // Two readings above the limit still post only one heat alert, so the alert fires on
        // crossing, not on every reading over it.
        assertEquals(listOf(TestHost.app.getString(R.string.cihaz_s_n_yor)), alertTitles())

        TestHost.sendBattery(level = 95, temperature = 300, plugged = discharging)
        TestHost.sendBattery(level = 96, temperature = 300, plugged = discharging)
        // 95 then 96 adds one high-charge alert, bringing the total to 2.
        assertEquals(2, alertTitles().size)
        assertTrue(TestHost.app.getString(R.string.arj_y_ksek) in alertTitles())

        TestHost.sendBattery(level = 15, temperature = 300, plugged = discharging)
        TestHost.sendBattery(level = 10, temperature = 300, plugged = discharging)
        // 15 then 10 adds one low-battery alert, for 3 in all.
        assertEquals(3, alertTitles().size)
        assertTrue(TestHost.app.getString(R.string.pil_d_k) in alertTitles())
    }

    @Test
    fun chargingShowsTheOverlayWithTheLevelAndUnpluggingRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        TestHost.sendBattery(level = 40, plugged = discharging)
        Robolectric.buildService(ForegroundLockService::class.java).create()
        assertEquals(0, overlays().size)

        TestHost.sendBattery(level = 64, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // The level shows as 64%. 0.85 A times 4.123 V is about 3.50 W, which the next check
        // expects as 3 W, so the fraction is dropped rather than rounded.
        assertEquals("64%", overlays().single().findViewById<TextView>(R.id.waveCenterText).text.toString())
        // 850 mA at 4.123 V.
        assertEquals("3 W", overlays().single().findViewById<TextView>(R.id.powerTextView).text.toString())

        TestHost.sendBattery(level = 65, plugged = discharging)
        // Unplugging removes the overlay on the same reading.
        assertEquals(0, overlays().size)
    }

    @Test
    fun aTapClosesTheOverlayForTheRestOfTheCharge() {
        ShadowSettings.setCanDrawOverlays(true)
        TestHost.sendBattery(level = 50, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        Robolectric.buildService(ForegroundLockService::class.java).create()
        // A click on the overlay removes it.
        overlays().single().performClick()
        assertEquals(0, overlays().size)

        TestHost.sendBattery(level = 51, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // Still charging, so the dismissed overlay stays away.
        assertEquals(0, overlays().size)

        TestHost.sendBattery(level = 51, plugged = discharging)
        // A discharging reading ends the charge, and the next plug-in shows the overlay again.
        TestHost.sendBattery(level = 52, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        assertEquals(1, overlays().size)
    }

    @Test
    fun premiumUserGetsTheChosenAnimation() {
        ShadowSettings.setCanDrawOverlays(true)
        TestHost.app.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE).edit()
            .putString("purchased_plan_type", "premium").commit()
        TestHost.app.getSharedPreferences("ThemeFragmentPrefs", Context.MODE_PRIVATE).edit()
            .putString("selectedThemeId", "SnowFallPresentation").commit()
        TestHost.sendBattery(level = 80, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        val service = Robolectric.buildService(ForegroundLockService::class.java).create()

        // With premium and SnowFallPresentation saved, the overlay view is that animation itself,
        // and destroying the service removes it.
        assertTrue(overlays().single() is SnowFallPresentation)
        service.destroy()
        assertEquals(0, overlays().size)
    }
}
