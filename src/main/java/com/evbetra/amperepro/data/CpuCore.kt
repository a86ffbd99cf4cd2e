/*
 * Holds one CPU core's number, two frequencies and features, all but the number as strings.
 */
package com.evbetra.amperepro.data

data class CpuCore(
    val coreNumber: Int,
    val currentFrequency: String,
    val maxFrequency: String,
    val features: String
)
