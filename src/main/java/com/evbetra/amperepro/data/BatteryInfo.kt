package com.evbetra.amperepro.data

import kotlin.math.roundToLong

/**
 * chargingTime is worked out on each access, so it reflects the current chargeCounter, capacity
 * and chargingTimeEst.
 */
data class BatteryInfo(
    val cycle: String,
    val chargeCounter: Long,
    val currentNow: Long,
    val currentAverage: Long,
    val capacity: Long,
    val level: Double,
    val scale: Int,
    val voltage: Double,
    val temperature: Double,
    val plugged: String,
    val health: String,
    val status: String,
    val isCharging: Boolean,
    val chargingTimeEst : ChargingTimeEst
) {
    /**
     * When no estimate exists, Charging Time prints Long.MAX_VALUE/1000/60 instead of a blank.
     */
    override fun toString(): String {
        return """
            Battery Cycle:  $cycle times 
            Current mAh:  $chargeCounter mAh
            Current Now:     $currentNow mA
            Watt:      $watt watt   
            Charging Time: ${chargingTime/1000/60} min
            Capacity:        $capacity%
            Detailed Level:  $level%
            Scale:           $scale%
            Voltage:         $voltage V
            Temperature:     $temperature°C
            Plugged:         $plugged
            Health:          $health
            Status:          $status
            Is Charging:     $isCharging
        """.trimIndent()
    }

    /**
     * Integer division truncates, so 1,500,000 µA gives "1".
     */
    private fun convertMicroampsToAmps(microamps: Long): String {
        val amps = microamps / 1000000
        return amps.toString()
    }

    val watt: Long
        get() {
            // mA times V gives mW, rounded first, then whole watts: 1000 × 4.0 = 4000, / 1000 = 4.
            return (currentNow*voltage).roundToLong()/1000
        }

    val chargingTime: Long
        get() {
            // A zero capacity uses 1.0 instead of dividing by zero.
            val currentChargeInPercent = if (capacity != 0L) {
                chargeCounter.toFloat() / capacity * 100
            } else 1.0f

            // No average rate known yet, so no estimate is possible
            if (chargingTimeEst.avarage == 0L){
                return Long.MAX_VALUE
            }

            // The float result is cut toward zero by toLong.
            val result = (currentChargeInPercent.minus(chargeCounter)) / chargingTimeEst.avarage * chargingTimeEst.totalTime
            return result.toLong()
        }
}
