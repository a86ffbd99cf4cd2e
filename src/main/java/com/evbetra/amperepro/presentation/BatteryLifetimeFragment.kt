/*
 * Shows battery wear in a dialog that fills three quarters of the screen. Once the view exists, it
 * asks InfoViewModel for battery stats. The callback turns the cycle count into a negative used
 * share. That value sets both the percentage label and a two-part filled line chart. The chart
 * splits a 0 to 700 axis at that share, with a red set for the used part and a green set for the
 * rest. If the callback fails, the label shows an error or an unsupported-feature message instead.
 */
package com.evbetra.amperepro.presentation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.XAxis
import com.evbetra.amperepro.R
import com.evbetra.amperepro.databinding.FragmentBatteryLifetimeBinding
import com.evbetra.amperepro.viewmodel.InfoViewModel

class BatteryLifetimeFragment : DialogFragment() {
    /**
     * Bound in onViewCreated from the already inflated view; as a lateinit it throws if read
     * before that.
     */
    private lateinit var b: FragmentBatteryLifetimeBinding
    private lateinit var viewModel: InfoViewModel
    /**
     * One scale for both the maths and the chart: it divides the cycle count, so 700 cycles mean
     * 100% used, and it is also the x range, the y value of every point and the y maximum.
     */
    private val maxBatteryLevel = 700f

    companion object {
        fun newInstance(): BatteryLifetimeFragment {
            return BatteryLifetimeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is only inflated here; it is bound to the generated binding later, in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_battery_lifetime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b = FragmentBatteryLifetimeBinding.bind(view)
        // Scoped to this fragment, so the view model is not shared with the host activity.
        viewModel = ViewModelProvider(this).get(InfoViewModel::class.java)

        // Sizes the dialog window to 75% of the screen, e.g. 1080 by 2400 pixels gives 810 by
        // 1800.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.75).toInt(),
            (resources.displayMetrics.heightPixels * 0.75).toInt()
        )
        // Removes the window's default background so only the layout's own background is drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        initBatteryPercentage()
    }

    private fun initBatteryPercentage() {
        viewModel.getBatteryStatsProvider(requireActivity()) {
            try {
                // Negative used share: with 140 cycles, -100 + 140 / 700 * 100 = -80, which the
                // chart receives as 80% remaining.
                val batteryData = -100f + (it.cycle.toFloat() / maxBatteryLevel) * 100
                initBatteryLifeTimeChart(batteryData)
                // Negating gives the remaining share back; Float text keeps a decimal, so -80
                // shows as 80.0%.
                b.batteryPercentage.text = "${-batteryData}%"
            } catch (e: ArithmeticException) {
                b.batteryPercentage.text = "Error: No Data"
                e.printStackTrace()
            } catch (e: Exception) {
                // getString needs an attached fragment and throws otherwise, so that failure is
                // swallowed and only the first stack trace is printed.
                try {
                    b.batteryPercentage.text = getString(R.string.this_feature_just_working_android_14)
                } catch (_: Exception) {
                }
                e.printStackTrace()
            }
        }
    }

    private fun initBatteryLifeTimeChart(usedBatteryHealth: Float) {
        val entriesRef = ArrayList<Entry>()
        // The used share of the 0-700 axis. With -80 (80% left) this adds x = 0, 10, ..., 140,
        // drawing the used part from the left edge.
        val usedExtent = ((100 + usedBatteryHealth) * maxBatteryLevel / 100).toInt()
        // Appending usedExtent after the stepped range ends the red line exactly on the boundary
        // even when it is not a multiple of 10, e.g. 145 gives 0, 10, ..., 140, 145.
        for (i in (0 until usedExtent step 10) + usedExtent) {
            // Every point sits at y = 700, the y maximum, so the fill becomes a full-height block
            // rather than a curve.
            entriesRef.add(Entry(i.toFloat(), maxBatteryLevel))
        }

        val dataSetRef = LineDataSet(entriesRef, "Used Battery Health").apply {
            color = Color.RED
            lineWidth = 3f
            setDrawCircles(false)
            setDrawValues(false)
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setDrawFilled(true)
            fillDrawable = context?.getDrawable(R.drawable.gradient_red)
        }

        val entries = ArrayList<Entry>()
        // Starts at the boundary so the two fills meet. With 145 it yields 145, 155, ..., 695. The
        // range is empty when more than 700 cycles push usedExtent past 700.
        for (i in usedExtent..maxBatteryLevel.toInt() step 10) {
            entries.add(Entry(i.toFloat(), maxBatteryLevel))
        }

        val dataSet = LineDataSet(entries, "Remaining Battery Health").apply {
            color = Color.GREEN
            lineWidth = 3f
            setDrawCircles(false)
            setDrawValues(false)
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setDrawFilled(true)
            fillDrawable = context?.getDrawable(R.drawable.gradient_green)
        }

        // Combine used and remaining data sets
        val lineData = LineData(dataSetRef, dataSet)
        val chart = b.chartBatterLife

        chart.data = lineData

        // Customize Description
        val description = chart.description
        description.text = "Battery Health"
        description.textColor = Color.GRAY
        description.textSize = 12f

        // Customize XAxis
        val xAxis = chart.xAxis
        xAxis.setDrawLabels(false) // Hide x-axis labels
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // Customize YAxis
        val yAxisLeft = chart.axisLeft
        yAxisLeft.setDrawGridLines(false) // Disable horizontal grid lines
        yAxisLeft.setDrawLabels(false) // Hide y-axis labels
        // A fixed 0 to 700 range keeps the y = 700 points on the top edge, whatever the data.
        yAxisLeft.axisMinimum = 0f
        yAxisLeft.axisMaximum = maxBatteryLevel

        // Disable right YAxis
        val yAxisRight = chart.axisRight
        yAxisRight.isEnabled = false

        // Legend customization
        val legend = chart.legend
        legend.isEnabled = true
        legend.textColor = Color.DKGRAY
        legend.textSize = 12f

        // Add a subtle border
        chart.setDrawBorders(true)
        chart.borderColor = Color.DKGRAY

        // Refresh the chart
        chart.invalidate()
    }

}
