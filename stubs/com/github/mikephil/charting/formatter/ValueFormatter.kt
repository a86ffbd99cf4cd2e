// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.formatter

/** Turns an axis or data value into the text a chart draws. */
abstract class ValueFormatter {
    /**
     * Whole values print with no decimals here, unlike MPAndroidChart, which returns
     * String.valueOf(value).
     */
    open fun getFormattedValue(value: Float): String =
        if (value == value.toLong().toFloat()) value.toLong().toString() else "%.1f".format(value)
}
