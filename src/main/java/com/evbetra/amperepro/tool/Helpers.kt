package com.evbetra.amperepro.tool

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToLong

object Helpers {

    /** Chart values printed as whole numbers. */
    class IntegerValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = value.roundToLong().toString()
    }
}
