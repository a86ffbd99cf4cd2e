/*
 * Groups four readings, amp, volt, temp and mah, as one value.
 */
package com.evbetra.amperepro.data

data class StatsData(
    val amp : Long,
    val volt : Double,
    val temp : Double,
    val mah : Long
)
