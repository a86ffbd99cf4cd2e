/*
 * Derives battery electrical quantities from one BatteryInfo snapshot with Ohm's law and power
 * formulas; resistance, computed as voltage over current, feeds the squared-term power methods.
 */
package com.evbetra.amperepro.data

import kotlin.math.pow

data class ScientificData(val batteryInfo: BatteryInfo) {

    /**
     * Whole watts, as BatteryInfo works them out. Example: 500.0 * 4.0 = 2000 mW, gives 2.
     */
    private fun getWatt() = batteryInfo.watt
    /**
     * Double division, so zero current yields Infinity or NaN instead of an exception; 4.0 / 500
     * gives 0.008.
     */
    fun getResistance(): Double {
        return batteryInfo.voltage / (batteryInfo.currentNow)
    }
    fun getPower() = getWatt().toDouble()
    fun getCurrentFromPower(power: Double) = power / batteryInfo.voltage
    fun getVoltageFromPower(power: Double) = power / batteryInfo.currentNow
    /**
     * Equals voltage times current: 500² × 0.008 = 2000, and 4.0² / 0.008 below gives the same.
     */
    fun getPowerFromCurrentAndResistance() = batteryInfo.currentNow.toDouble().pow(2) * getResistance()
    fun getPowerFromVoltageAndResistance() = batteryInfo.voltage.pow(2) / getResistance()
    fun getJouleHeatingPower() = batteryInfo.currentNow.toDouble().pow(2) * getResistance()
    fun getEnergy(timeInSeconds: Double) = getPower() * timeInSeconds
    fun getChargingTime() = batteryInfo.capacity.toDouble() / batteryInfo.currentNow
    fun getBatteryCapacityFromEnergy(energy: Double): Double = energy / batteryInfo.voltage
    fun getEfficiency(outputPower: Double, inputPower: Double): Double = (outputPower / inputPower)

}
