/*
 * Holds the two values BatteryInfo.chargingTime divides by and multiplies by; an avarage of zero
 * there yields Long.MAX_VALUE.
 */
package com.evbetra.amperepro.data

data class ChargingTimeEst(
    val totalTime: Long,
    val avarage: Long
)
