/*
 * Shows live CPU details and a scrolling frequency chart fed by CpuInfoViewModel. After the view
 * is created, the chart is styled once. Then two LiveData observers tied to the view lifecycle
 * push detail text into labels and frequency history into the chart. Each history update replaces
 * the chart data with a fresh data set and scrolls toward the newest entry. The binding exists
 * only between onCreateView and onDestroyView, the same span in which the observers are active.
 */
package com.evbetra.amperepro.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.evbetra.amperepro.R
import com.evbetra.amperepro.data.CpuDetails
import com.evbetra.amperepro.databinding.FragmentCpuInfoBinding
import com.evbetra.amperepro.viewmodel.CpuInfoViewModel

class CpuInfoFragment : Fragment() {

    private var _binding: FragmentCpuInfoBinding? = null
    /**
     * Non-null access to the binding; reading it before onCreateView or after onDestroyView throws
     * NullPointerException.
     */
    private val b get() = _binding!!

    private lateinit var viewModel: CpuInfoViewModel

    // Colors are resolved lazily, once a context is available
    private val dataColor by lazy { requireContext().getColor(R.color.purple_500) }
    private val chartTextColor by lazy { requireContext().getColor(R.color.primary_text_color) }

    companion object {
        fun newInstance(): CpuInfoFragment {
            return CpuInfoFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCpuInfoBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment rather than to the activity.
        viewModel = ViewModelProvider(this).get(CpuInfoViewModel::class.java)

        setupChart()
        observeViewModel()
    }

    /**
     * Styling is applied once here; later updates in updateChart only swap the data, so these
     * settings persist.
     */
    private fun setupChart() {
        b.chartCpu.description.isEnabled = true
        b.chartCpu.description.text = "CPU Frequency (MHz)"
        b.chartCpu.description.textColor = chartTextColor // Use color variable
        b.chartCpu.setTouchEnabled(true)
        b.chartCpu.isDragEnabled = true
        b.chartCpu.setScaleEnabled(true)
        b.chartCpu.setPinchZoom(true)
        b.chartCpu.setDrawGridBackground(false)
        b.chartCpu.legend.isEnabled = false // Legend not needed for single line

        // X Axis setup (sequence number)
        b.chartCpu.xAxis.position = XAxis.XAxisPosition.BOTTOM
        b.chartCpu.xAxis.setDrawGridLines(false)
        b.chartCpu.xAxis.setDrawAxisLine(true)
        b.chartCpu.xAxis.textColor = chartTextColor // Use color variable
        b.chartCpu.xAxis.granularity = 1f // Minimum interval between labels
        // Format X-axis values as integers
        b.chartCpu.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // toInt truncates toward zero, so 4.9 shows as 4.
                return value.toInt().toString() // Show sequence number
            }
        }

        // Left Y Axis setup (Frequency)
        b.chartCpu.axisLeft.setDrawGridLines(true) // Grid lines for frequency steps
        b.chartCpu.axisLeft.textColor = chartTextColor // Use color variable

        // Right Y Axis (disabled)
        b.chartCpu.axisRight.isEnabled = false
    }


    private fun observeViewModel() {
        // Using viewLifecycleOwner stops both observers when the view is destroyed, before
        // onDestroyView clears the binding they write to.
        viewModel.cpuDetails.observe(viewLifecycleOwner) { details ->
            updateUi(details)
        }

        viewModel.cpuFrequencyHistory.observe(viewLifecycleOwner) { history ->
            updateChart(history)
        }
    }

    private fun updateUi(details: CpuDetails?) {
        // A null value is ignored, leaving the previous text in the labels.
        details?.let {
            b.textViewCurrentFreq.text = it.currentFrequency
            b.textViewMaxFreq.text = it.maxFrequency
            b.textViewCores.text = it.coreCount.toString()
            b.textViewAbis.text = it.supportedAbis
            b.textViewPerCoreFreq.text = it.perCoreFrequencies
            b.textViewRawCpuInfo.text = it.rawCpuInfo
        }
    }

    private fun updateChart(historyEntries: List<Entry>) {
        // An empty history clears the chart data, so the chart shows its no-data state instead of
        // a stale line.
        if (historyEntries.isEmpty()) {
            b.chartCpu.clear()
            b.chartCpu.invalidate()
            return
        }

        // A new data set is built from the whole list on every update, so the chart holds exactly
        // the entries the view model last sent.
        val dataSet = LineDataSet(historyEntries, "CPU Freq").apply {
            this.color = dataColor
            valueTextColor = chartTextColor
            valueTextSize = 8f
            mode = LineDataSet.Mode.CUBIC_BEZIER // Smoother line
            lineWidth = 1.5f
            setDrawCircles(false) // Hide data point circles
            setDrawValues(false) // Hide value text on points
            setDrawFilled(true) // Enable fill
            fillColor = dataColor // Fill color matches line
            fillAlpha = 80 // Adjust fill transparency
        }

        val lineData = LineData(dataSet)
        b.chartCpu.data = lineData

        // Show at most the last 60 points
         b.chartCpu.setVisibleXRangeMaximum(CpuInfoViewModel.MAX_CHART_ENTRIES.toFloat())
         // The viewport calls come after the data is assigned, since they act on the chart's
         // current data. The last list element is taken as the newest x, so the entries must be
         // ordered by x.
         b.chartCpu.moveViewToX(historyEntries.last().x) // Scroll to latest

        b.chartCpu.invalidate() // Refresh chart
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
