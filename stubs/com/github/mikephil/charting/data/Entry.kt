// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.data

/** One point of a data set; plain fields, so it survives Gson. */
open class Entry(var x: Float, var y: Float)
