/*
 * Shows saved chart records as a list: each row carries a date title and four small line charts
 * built from one ChartData's ampere, volt, temperature and mAh entries. onBindViewHolder passes
 * the row's ChartData to ViewHolder.bind, which sets the title, hands each entry list to its own
 * chart builder and routes a row tap back to the caller. Every builder follows one pattern: wrap
 * the entries in a LineDataSet, style it as a filled smooth line without points or value labels,
 * strip all axes, attach the data and redraw.
 */
package com.evbetra.amperepro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.evbetra.amperepro.R
import com.evbetra.amperepro.data.ChartData
import com.evbetra.amperepro.databinding.ItemChartDataBinding
import com.evbetra.amperepro.tool.Helpers

/**
 * context is used for label and description strings; chartDataList is only read by position here,
 * so a caller that edits it must notify the adapter; onItemClick receives the ChartData of the
 * tapped row.
 */
class SavedChartsAdapter(
    private val context: Context,
    private val chartDataList: MutableList<ChartData>,
    private val onItemClick: (ChartData) -> Unit
) : RecyclerView.Adapter<SavedChartsAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemChartDataBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * All three colour fields hold the same value, so line, value text and fill share one
         * colour; they are parsed once per holder rather than on every bind.
         */
        private val dataColor = "#673AB7".toColorInt()
        private val chartTextColor = "#673AB7".toColorInt()
        private val dataFilledColor = "#673AB7".toColorInt()


        /**
         * Runs each time the holder is reused for a position, so every step overwrites what the
         * previous row left in the views.
         */
        fun bind(chartData: ChartData) {
            binding.chartTitle.text = chartData.date
            ampereChart(chartData.entriesAmpere)
            voltChart(chartData.entriesVolt)
            tempChart(chartData.entriesTemp)
            mahChart(chartData.entriesmAh)

            // Replaced on every bind so the lambda captures this row's chartData rather than one
            // from a recycled earlier position.
            binding.root.setOnClickListener {
                onItemClick(chartData)
            }
        }

        /**
         * voltChart, tempChart and mahChart repeat these steps on their own chart view, so a
         * styling change usually has to be made in all four.
         */
        private fun ampereChart(statsData: List<Entry>) {
            val ampereDataSet = LineDataSet(statsData, context.getString(R.string.ampere))

            ampereDataSet.color = dataColor
            ampereDataSet.valueTextColor = chartTextColor
            ampereDataSet.valueTextSize = 8f

            // CUBIC_BEZIER draws a smoothed curve through the points instead of straight segments;
            // with circles and values turned off, only the curve and its fill remain.
            ampereDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            ampereDataSet.lineWidth = 1f

            ampereDataSet.setDrawCircles(false)
            ampereDataSet.circleHoleColor = dataColor
            ampereDataSet.circleColor = dataColor
            ampereDataSet.setDrawValues(false)
            ampereDataSet.fillColor = dataFilledColor
            ampereDataSet.setDrawFilled(true)

            val ampereLineData = LineData(ampereDataSet)
            // Labels, grid lines and axis lines are disabled on the x axis and both y axes,
            // leaving each row chart as a bare sparkline.
            binding.chartSavedAmper.xAxis.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedAmper.axisLeft.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedAmper.axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedAmper.description.isEnabled = false
            binding.chartSavedAmper.data = ampereLineData
            binding.chartSavedAmper.description.text =
                context.getString(R.string.current_mah)
            // MPAndroidChart does not redraw by itself when data is assigned, so invalidate is
            // needed for a reused row to show the new series instead of the old one.
            binding.chartSavedAmper.invalidate()
        }


        private fun voltChart(statsData: List<Entry>) {
            val voltDataSet = LineDataSet(statsData, context.getString(R.string.volt))

            voltDataSet.color = dataColor
            voltDataSet.valueTextColor = chartTextColor
            voltDataSet.valueTextSize = 8f

            voltDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

            voltDataSet.lineWidth = 1f

            voltDataSet.setDrawCircles(false)
            voltDataSet.fillColor = dataFilledColor
            voltDataSet.circleHoleColor = dataColor
            voltDataSet.circleColor = dataColor
            voltDataSet.setDrawFilled(true)

            val voltLineData = LineData(voltDataSet)
            // LineData keeps a reference to this same dataset, so turning values off after
            // wrapping it still applies when the chart draws.
            voltDataSet.setDrawValues(false)

            binding.chartSavedVolt.xAxis.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedVolt.axisLeft.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedVolt.axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedVolt.description.isEnabled = false
            binding.chartSavedVolt.data = voltLineData
            binding.chartSavedVolt.description.text =
                context.getString(R.string.current_voltage)
            binding.chartSavedVolt.invalidate()
        }


        private fun tempChart(statsData: List<Entry>) {
            val tempDataSet = LineDataSet(statsData, context.getString(R.string.temp))

            tempDataSet.color = dataColor
            tempDataSet.valueTextColor = chartTextColor
            tempDataSet.valueTextSize = 8f

            tempDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            tempDataSet.lineWidth = 1f
            tempDataSet.setDrawCircles(false)
            tempDataSet.setDrawValues(false)
            tempDataSet.fillColor = dataFilledColor
            tempDataSet.circleHoleColor = dataColor
            tempDataSet.circleColor = dataColor
            tempDataSet.setDrawFilled(true)

            val tempLineData = LineData(tempDataSet)
            binding.chartSavedTemp.xAxis.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedTemp.axisLeft.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedTemp.axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedTemp.description.isEnabled = false
            binding.chartSavedTemp.data = tempLineData
            binding.chartSavedTemp.description.text =
                context.getString(R.string.current_temperature)
            binding.chartSavedTemp.invalidate()
        }

        /**
         * Same steps as the other builders, with Helpers.IntegerValueFormatter also set on the
         * dataset and on both y axes of chartSavedMah.
         */
        private fun mahChart(statsData: List<Entry>) {
            val mahDataSet = LineDataSet(statsData, context.getString(R.string.mah))
            mahDataSet.color = dataColor
            mahDataSet.valueTextColor = chartTextColor
            mahDataSet.valueTextSize = 8f

            mahDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            mahDataSet.lineWidth = 1f
            mahDataSet.setDrawCircles(false)
            mahDataSet.setDrawValues(false)
            mahDataSet.valueFormatter = Helpers.IntegerValueFormatter()
            mahDataSet.fillColor = dataFilledColor
            mahDataSet.circleHoleColor = dataColor
            mahDataSet.circleColor = dataColor
            mahDataSet.setDrawFilled(true)

            val mahLineData = LineData(mahDataSet)
            binding.chartSavedMah.xAxis.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedMah.axisLeft.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedMah.axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }

            binding.chartSavedMah.description.isEnabled = false
            binding.chartSavedMah.data = mahLineData
            binding.chartSavedMah.axisLeft.valueFormatter = Helpers.IntegerValueFormatter()
            binding.chartSavedMah.axisRight.valueFormatter = Helpers.IntegerValueFormatter()
            binding.chartSavedMah.description.text =
                context.getString(R.string.current_miliamper)
            binding.chartSavedMah.invalidate()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        val binding = ItemChartDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(chartDataList[position])
    }

    override fun getItemCount(): Int = chartDataList.size
}
