// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

/** What every part of a chart has: whether it is drawn, and its text. */
open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
    var textSize = 10f
}

class Description : ComponentBase() {
    var text: String? = "Description Label"
}

class Legend : ComponentBase()

/** An axis: its line, grid, labels (through valueFormatter) and, for y, fixed bounds (NaN: from the data). */
open class AxisBase : ComponentBase() {
    var granularity = 0f
    /** Decimals of the default labels, set by the chart from the step between them. */
    var decimals = 1
    var valueFormatter: ValueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float) = "%.${decimals}f".format(value)
    }
    var axisMinimum = Float.NaN
    var axisMaximum = Float.NaN
    var isDrawLabelsEnabled = true
        private set
    var isDrawGridLinesEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set

    fun setDrawLabels(enabled: Boolean) { isDrawLabelsEnabled = enabled }

    fun setDrawGridLines(enabled: Boolean) { isDrawGridLinesEnabled = enabled }

    fun setDrawAxisLine(enabled: Boolean) { isDrawAxisLineEnabled = enabled }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase()
