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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    private lateinit var activity: MainActivity

    @Before
    fun install() = TestHost.grantInstallPermissions()

    private fun start(cycle: Int? = 140) {
        TestHost.sendBattery(level = 64, plugged = BatteryManager.BATTERY_PLUGGED_AC, voltage = 4123,
            temperature = 312, current = 850_000, cycle = cycle)
        activity = TestHost.startMain()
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
