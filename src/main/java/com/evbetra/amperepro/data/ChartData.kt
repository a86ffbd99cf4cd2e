/*
 * Bundles a date string with four separate lists of chart Entry points.
 */
package com.evbetra.amperepro.data

import com.github.mikephil.charting.data.Entry

/**
 * The four lists are independent, so nothing makes them the same length.
 */
data class ChartData(
    val date: String,
    val entriesAmpere: List<Entry>,
    val entriesVolt: List<Entry>,
    val entriesTemp: List<Entry>,
    val entriesmAh: List<Entry>)
