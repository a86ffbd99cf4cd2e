/*
 * Shows live battery readings as four line charts and lets the user record a span of them for
 * saving. Once the view exists, it binds the layout, wires the record and saved-charts buttons,
 * and subscribes to the view model's battery stats. Each StatsData the subscription delivers
 * appends one point to each of four entry lists held by MainActivity and rebuilds that chart's
 * data set. Because MainActivity owns those lists, they are shared state rather than fragment
 * state. Recording only marks an index into them: starting stores the current list size, and
 * stopping saves everything appended since.
 */
package com.evbetra.amperepro.presentation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.data.ChartData
import com.evbetra.amperepro.data.StatsData
import com.evbetra.amperepro.databinding.FragmentStatsBinding
import com.evbetra.amperepro.tool.Helpers

class StatsFragment : Fragment() {

    /**
     * View binding, set in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var b: FragmentStatsBinding
    /**
     * The line, text and fill colors parse the same string and so match, but each can be changed
     * on its own.
     */
    private val dataColor = Color.parseColor("#673AB7")
    private val chartTextColor = Color.parseColor("#673AB7")
    private val dataFilledColor = Color.parseColor("#673AB7")
    /**
     * Host activity that owns the view model and the four entry lists; it is assigned by
     * initMainActivityRef.
     */
    private lateinit var mainActivity: MainActivity

    companion object {
        /**
         * Takes no arguments, so a new fragment needs no Bundle.
         */
        fun newInstance() = StatsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container, since the fragment manager adds the view;
        // binding happens later in onViewCreated.
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b = FragmentStatsBinding.bind(view)
        // The listeners set here read mainActivity only when clicked, by which time the next line
        // has assigned it.
        initStatsRecord()
        initMainActivityRef()
        // Each delivered StatsData feeds all four charts in turn, so the four entry lists grow by
        // one point per callback and stay the same length as far as this fragment adds to them.
        mainActivity.viewModel.getBatteryStatsProvider(requireActivity()){
            ampereChart(it)
            voltChart(it)
            tempChart(it)
            mahChart(it)
        }
    }


    private fun initMainActivityRef(){
        // The cast throws ClassCastException if the host is any other activity.
        mainActivity = requireActivity() as MainActivity
    }


    private fun initStatsRecord(){
        b.statsRecordButton.setOnClickListener {
            // The branch reads the flag's old value; the flag is flipped only after the when.
            when(mainActivity.viewModel.isRecording){
                // Stopping a recording saves the collected entries
                true -> {
                    b.statsRecordButton.setBackgroundResource(R.drawable.record_svg)
                    // Saves copies of the samples taken since recording started.
                    val start = mainActivity.viewModel.recordingStart
                    // One start index serves all four lists because they grow in step. For
                    // example, a recording started at 10 entries and stopped at 25 saves entries
                    // 10 to 24, which is 15 per list, and each entry keeps its original x value.
                    mainActivity.viewModel.saveChartData(requireContext(), ChartData(mainActivity.viewModel.getCurrentDateString(), mainActivity.entriesAmpere.drop(start),
                        mainActivity.entriesVolt.drop(start), mainActivity.entriesTemp.drop(start), mainActivity.entriesmAh.drop(start)))
                    Toast.makeText(requireContext(), "Go to saved charts", Toast.LENGTH_LONG).show()
                }
                false -> {
                    // Marks where the recording begins, which is the index the next appended entry
                    // will take.
                    mainActivity.viewModel.recordingStart = mainActivity.entriesAmpere.size
                    b.statsRecordButton.setBackgroundResource(R.drawable.stop_record)
                }
            }
            // Flipped after either branch, so each click alternates between starting and stopping.
            mainActivity.viewModel.isRecording = !(mainActivity.viewModel.isRecording)
        }

        b.savedButton.setOnClickListener {
            val dialog = SavedChartFragment()
            // The tag names this dialog in the activity's fragment manager.
            dialog.show(requireActivity().supportFragmentManager, "SavedChartDialog")
        }
    }


    private fun ampereChart(statsData: StatsData){
        // The x value is the list size before the add, so points are numbered 0, 1, 2 and so on;
        // with 5 entries the new point gets x = 5.
        mainActivity.entriesAmpere.add(Entry(mainActivity.entriesAmpere.size.toFloat(), statsData.amp.toFloat()) )
        // A new data set is built over the whole list on every sample instead of appending to the
        // chart's existing data.
        val dataSetAmpere = LineDataSet(mainActivity.entriesAmpere, context?.getString(R.string.ampere))
        dataSetAmpere.let {
            it.color = dataColor
            it.valueTextColor = chartTextColor
            it.valueTextSize = 8f
            it.mode = LineDataSet.Mode.CUBIC_BEZIER
            it.lineWidth = 1f
            it.setDrawCircles(false)
            it.circleHoleColor = dataColor
            it.circleColor = dataColor
            it.setDrawValues(false)
            it.fillColor = dataFilledColor
            it.setDrawFilled(true)
        }
        val lineDataAmpere = LineData(dataSetAmpere)
        val xAxis = b.chartAmper.xAxis
            // Labels, grid and axis line are hidden because x is only a sample count.
            xAxis.setDrawLabels(false)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
        b.chartAmper.data = lineDataAmpere
        b.chartAmper.description.text = context?.getString(R.string.current_mah)
        // invalidate makes the chart redraw with the data just set.
        b.chartAmper.invalidate()
    }

    private fun voltChart(statsData: StatsData){
        // Numbered like the ampere list: x is the count of volt entries before this one.
        mainActivity.entriesVolt.add(Entry(mainActivity.entriesVolt.size.toFloat(), statsData.volt.toFloat()) )
        val dataSetVolt = LineDataSet(mainActivity.entriesVolt, context?.getString(R.string.volt))
        dataSetVolt.color = dataColor
        dataSetVolt.valueTextColor = chartTextColor
        dataSetVolt.valueTextSize = 8f
        dataSetVolt.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSetVolt.lineWidth = 1f
        dataSetVolt.setDrawCircles(false)
        dataSetVolt.fillColor = dataFilledColor
        dataSetVolt.circleHoleColor = dataColor
        dataSetVolt.circleColor = dataColor
        dataSetVolt.setDrawFilled(true)
        val lineDataVolt = LineData(dataSetVolt)
        dataSetVolt.setDrawValues(false)
        val xAxis: XAxis = b.chartVolt.xAxis
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        b.chartVolt.data = lineDataVolt

        b.chartVolt.description.text = context?.getString(R.string.current_voltage)
        b.chartVolt.invalidate()
    }

    private fun tempChart(statsData: StatsData){
        mainActivity.entriesTemp.add(Entry(mainActivity.entriesTemp.size.toFloat(), statsData.temp.toFloat()) )
        val dataSetTemp = LineDataSet(mainActivity.entriesTemp, context?.getString(R.string.temp))
        dataSetTemp.color = dataColor
        dataSetTemp.valueTextColor = chartTextColor
        dataSetTemp.valueTextSize = 8f
        dataSetTemp.mode = LineDataSet.Mode.CUBIC_BEZIER
        // The temperature and mAh lines are drawn twice as wide as the ampere and volt lines.
        dataSetTemp.lineWidth = 2f
        dataSetTemp.setDrawCircles(false)
        dataSetTemp.setDrawValues(false)
        dataSetTemp.fillColor = dataFilledColor
        dataSetTemp.circleHoleColor = dataColor
        dataSetTemp.circleColor = dataColor
        dataSetTemp.setDrawFilled(true)
        val lineDataTemp = LineData(dataSetTemp)
        val xAxis = b.chartTemp.xAxis
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        b.chartTemp.data = lineDataTemp
        b.chartTemp.description.text = context?.getString(R.string.current_temperature)
        b.chartTemp.invalidate()
    }

    private fun mahChart(statsData: StatsData){
        mainActivity.entriesmAh.add(Entry(mainActivity.entriesmAh.size.toFloat(), statsData.mah.toFloat()) )
        val dataSetmAh = LineDataSet(mainActivity.entriesmAh, context?.getString(R.string.mah))
        dataSetmAh.color = dataColor
        dataSetmAh.valueTextColor = chartTextColor
        dataSetmAh.valueTextSize = 8f
        dataSetmAh.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSetmAh.lineWidth = 2f
        dataSetmAh.setDrawCircles(false)
        dataSetmAh.setDrawValues(false)
        dataSetmAh.valueFormatter = Helpers.IntegerValueFormatter()
        dataSetmAh.fillColor = dataFilledColor
        dataSetmAh.circleHoleColor = dataColor
        dataSetmAh.circleColor = dataColor
        dataSetmAh.setDrawFilled(true)
        val lineDatamAh = LineData(dataSetmAh)
        val xAxis = b.chartmAh.xAxis
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        b.chartmAh.data = lineDatamAh
        // Both y axes use the same formatter as the data set, so the mAh axis labels and values
        // share one format.
        b.chartmAh.axisLeft.valueFormatter = Helpers.IntegerValueFormatter()
        b.chartmAh.axisRight.valueFormatter = Helpers.IntegerValueFormatter()
        b.chartmAh.description.text = context?.getString(R.string.current_miliamper)
        b.chartmAh.invalidate()
    }
}
