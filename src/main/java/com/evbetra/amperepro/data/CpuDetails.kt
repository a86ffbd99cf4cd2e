/*
 * Holds a CPU summary snapshot in which the current frequency is stored twice, as a String and as
 * a Long, alongside an averaged Long value.
 */
package com.evbetra.amperepro.data

data class CpuDetails(
    val currentFrequency: String,
    val currentFrequencyLong: Long,
    val averageCurrentFrequencyLong: Long,
    val maxFrequency: String,
    val coreCount: Int,
    val supportedAbis: String,
    val perCoreFrequencies: String,
    val rawCpuInfo: String
)
