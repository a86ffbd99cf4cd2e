// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.formatter.ValueFormatter

/** A line over entries (the list is held, not copied) and the way it is drawn. */
class LineDataSet(val entries: List<Entry>, val label: String?) {

    enum class Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    var mode = Mode.LINEAR
    var color = Color.rgb(140, 234, 255)
    var lineWidth = 1f
    var circleColor = Color.rgb(140, 234, 255)
    var circleHoleColor = Color.WHITE
    var valueTextColor = Color.BLACK
    var valueTextSize = 9f
    var valueFormatter: ValueFormatter? = null
    var fillColor = Color.rgb(140, 234, 255)
    var fillAlpha = 85
    var fillDrawable: Drawable? = null
    var isDrawCirclesEnabled = true
        private set
    var isDrawValuesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set

    fun setDrawCircles(enabled: Boolean) { isDrawCirclesEnabled = enabled }

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }

    fun setDrawFilled(enabled: Boolean) { isDrawFilledEnabled = enabled }
}
