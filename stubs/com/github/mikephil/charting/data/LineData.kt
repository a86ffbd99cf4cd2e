// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.data

/** The data sets one chart draws. */
class LineData(vararg dataSets: LineDataSet) {
    val dataSets: List<LineDataSet> = dataSets.toList()

    val entryCount: Int get() = dataSets.sumOf { it.entries.size }
}
