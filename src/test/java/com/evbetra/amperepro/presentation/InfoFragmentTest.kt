package com.evbetra.amperepro.presentation

import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.databinding.ItemBatteryInfoBinding
import com.evbetra.amperepro.tool.BatteryInfoReceiver
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun install() = TestHost.grantInstallPermissions()

    private fun start(cycle: Int? = 140) {
        TestHost.sendBattery(level = 64, plugged = BatteryManager.BATTERY_PLUGGED_AC, voltage = 4123,
            temperature = 312, current = 850_000, cycle = cycle)
        controller = TestHost.mainController()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(): Map<String, String> {
        val list = activity.findViewById<RecyclerView>(R.id.batteryInfoRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).associate { i ->
            ItemBatteryInfoBinding.bind(list.getChildAt(i)).let { it.title.text.toString() to it.value.text.toString() }
        }
    }

    @Test
    fun broadcastFillsTheGridAndTheCurrentTexts() {
        start()
        val rows = rows()
        assertEquals("140 times", rows["Battery Cycle"])
        assertEquals("4.123 V", rows["Voltage"])
        assertEquals("3 watt", rows["Watt"])
        assertEquals("31.2°C", rows["Temperature"])
        assertEquals("64.0%", rows["Detailed Level"])
        assertEquals("AC", rows["Plugged"])
        assertEquals("Charging", rows["Status"])
        assertEquals("true", rows["Is Charging"])
        assertEquals("min 850", text(R.id.minTextView))
        assertEquals("max 850", text(R.id.maxTextView))
        assertEquals("850 mA", text(R.id.currentTextView))

        TestHost.sendBattery(current = 600_000)
        assertEquals("min 600", text(R.id.minTextView))
        assertEquals("max 850", text(R.id.maxTextView))
        assertEquals("600 mA", text(R.id.currentTextView))

        // 3100 mAh at 75% leaves about 1033 mAh to go; 100 mAh came in the last 10 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        TestHost.sendBattery(level = 75, chargeCounter = 3_100_000)
        assertEquals("103 min", rows()["Charging Time"])
    }

    private fun batteryReceivers() = shadowOf(TestHost.app).registeredReceivers.count { it.broadcastReceiver is BatteryInfoReceiver }

    @Test
    fun tabsAndTheLifetimeDialogReleaseTheirReceivers() {
        start()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.selectedItemId = R.id.nav_stats
        shadowOf(Looper.getMainLooper()).idle()
        val withStats = batteryReceivers()
        repeat(2) {
            navigation.selectedItemId = R.id.nav_info
            shadowOf(Looper.getMainLooper()).idle()
            lifetimePercentage()
            (activity.supportFragmentManager.findFragmentByTag("BatteryLifeTimeFragment") as DialogFragment).dismissNow()
            navigation.selectedItemId = R.id.nav_stats
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(withStats, batteryReceivers())
        controller.pause().stop().destroy()
        assertEquals(0, batteryReceivers())
    }

    private fun lifetimePercentage(): String {
        activity.findViewById<View>(R.id.batteryLifeTimeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("BatteryLifeTimeFragment") as DialogFragment
        return dialog.requireView().findViewById<TextView>(R.id.batteryPercentage).text.toString()
    }

    @Test
    fun lifetimeDialogShowsTheHealthFromTheCycleCount() {
        start(cycle = 140)
        assertEquals("80.0%", lifetimePercentage())
        // 140 of 700 cycles used: the used band ends where the remaining one starts.
        val dialog = activity.supportFragmentManager.findFragmentByTag("BatteryLifeTimeFragment") as DialogFragment
        val (used, remaining) = dialog.requireView().findViewById<LineChart>(R.id.chartBatterLife).data!!.dataSets
        assertEquals(140f, used.entries.last().x)
        assertEquals(140f, remaining.entries.first().x)
    }

    @Test
    fun lifetimeDialogWithoutCycleCountShowsTheAndroid14Text() {
        start(cycle = null)
        assertEquals(activity.getString(R.string.this_feature_just_working_android_14), lifetimePercentage())
    }

    @Test
    fun settingsButtonStartsSettingsActivity() {
        start()
        activity.findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
