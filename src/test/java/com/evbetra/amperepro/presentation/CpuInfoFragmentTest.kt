package com.evbetra.amperepro.presentation

import android.os.Build
import android.os.Looper
import android.widget.TextView
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CpuInfoFragmentTest {

    @Test
    fun cpuTabShowsThisMachineAndChartsEverySecond() {
        TestHost.grantInstallPermissions()
        val activity = TestHost.startMain()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_cpu_info
        shadowOf(Looper.getMainLooper()).idle()

        val cores = File("/sys/devices/system/cpu").listFiles { f -> f.name.matches(Regex("cpu[0-9]+")) }!!.size
        assertEquals(cores.toString(), activity.findViewById<TextView>(R.id.textViewCores).text.toString())
        assertEquals(Build.SUPPORTED_ABIS.joinToString(", "), activity.findViewById<TextView>(R.id.textViewAbis).text.toString())
        assertEquals(File("/proc/cpuinfo").readText(), activity.findViewById<TextView>(R.id.textViewRawCpuInfo).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.textViewPerCoreFreq).text.startsWith("Core 0: "))

        val chart = activity.findViewById<LineChart>(R.id.chartCpu)
        assertEquals(1, chart.data!!.entryCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, chart.data!!.entryCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, chart.data!!.entryCount)
    }
}
