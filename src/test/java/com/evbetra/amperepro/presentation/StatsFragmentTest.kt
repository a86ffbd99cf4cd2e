/*
 * Opens the stats tab of MainActivity and feeds it battery broadcasts. It checks how readings
 * become chart points, that returning to the tab adds one point per reading, and how the record
 * button saves charts that the saved-charts dialog lists. The @Before step sends one reading
 * before the main screen starts, so every chart already holds one point when a test begins. Tests
 * read chart data straight from the LineChart views and the saved list through the dialog's view
 * binding.
 */
package com.evbetra.amperepro.presentation

import android.os.Looper
import android.view.View
import android.widget.Button
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.TestHost
import com.evbetra.amperepro.databinding.FragmentSavedChartBinding
import com.evbetra.amperepro.databinding.ItemChartDataBinding
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StatsFragmentTest {

    private lateinit var activity: MainActivity

    @Before
    fun openStatsTab() {
        TestHost.grantInstallPermissions()
        TestHost.sendBattery()
        activity = TestHost.startMain()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_stats
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * single() requires exactly one data set per chart, and data!! fails if the chart was never
     * filled.
     */
    private fun chart(id: Int) = activity.findViewById<LineChart>(id).data!!.dataSets.single().entries

    @Test
    fun eachBroadcastAddsOnePointToEachChart() {
        TestHost.sendBattery(current = 1_200_000, voltage = 4310, temperature = 365, chargeCounter = 2_750_000)
        // Raw extras map to expected points: a current of 1_200_000 becomes 1200, a voltage of
        // 4310 becomes 4.31, a temperature of 365 becomes 36.5 and a charge counter of 2_750_000
        // becomes 2750.
        val expected = mapOf(R.id.chartAmper to 1_200f, R.id.chartVolt to 4.31f, R.id.chartTemp to 36.5f, R.id.chartmAh to 2750f)
        for ((id, value) in expected) {
            val entries = chart(id)
            // Two points: the one from setup plus this broadcast, so the new point sits at x = 1.
            assertEquals(2, entries.size)
            assertEquals(1f, entries.last().x)
            assertEquals(value, entries.last().y, 1e-3f)
        }
    }

    @Test
    fun comingBackToTheTabStillAddsOnePointPerReading() {
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Leaving for another tab and coming back must not leave a second listener behind. With
        // two, one reading would add two points.
        navigation.selectedItemId = R.id.nav_cpu_info
        navigation.selectedItemId = R.id.nav_stats
        shadowOf(Looper.getMainLooper()).idle()
        val before = chart(R.id.chartVolt).size
        TestHost.sendBattery(voltage = 3900)
        assertEquals(before + 1, chart(R.id.chartVolt).size)
    }

    private fun openSavedCharts(): FragmentSavedChartBinding {
        activity.findViewById<Button>(R.id.savedButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("SavedChartDialog")!!
        return FragmentSavedChartBinding.bind(dialog.requireView()).also {
            // Measuring and laying out the list creates its item views, so getChildAt(0) returns
            // the first row.
            it.savedChartRecyclerView.measure(0, 0)
            it.savedChartRecyclerView.layout(0, 0, 1000, 2000)
        }
    }

    @Test
    fun recordThenStopSavesChartsNewestFirst() {
        val record = activity.findViewById<Button>(R.id.statsRecordButton)
        record.performClick()
        // The first recording is stopped with no reading in between, and the toast confirms it was
        // saved.
        record.performClick()
        assertEquals("Go to saved charts", ShadowToast.getTextOfLatestToast())
        record.performClick()
        TestHost.sendBattery(level = 70)
        record.performClick()

        val saved = openSavedCharts()
        assertEquals(View.GONE, saved.noDataTextView.visibility)
        // Two saved charts, one per recording, with the newest listed first.
        assertEquals(2, saved.savedChartRecyclerView.adapter!!.itemCount)
        val newest = ItemChartDataBinding.bind(saved.savedChartRecyclerView.getChildAt(0))
        // Only the reading taken while recording.
        assertEquals(1, newest.chartSavedAmper.data!!.entryCount)
    }

    @Test
    fun withNothingSavedTheDialogKeepsItsNoDataText() {
        val saved = openSavedCharts()
        assertEquals(View.VISIBLE, saved.noDataTextView.visibility)
        // Opening the dialog with nothing saved also shows a toast.
        assertEquals("No charts available", ShadowToast.getTextOfLatestToast())
    }
}
