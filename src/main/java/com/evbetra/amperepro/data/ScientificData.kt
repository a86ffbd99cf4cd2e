package com.evbetra.amperepro.data

import kotlin.math.pow
import kotlin.math.roundToLong

data class ScientificData(val batteryInfo: BatteryInfo) {

    /**
     * Integer math: (currentNow * voltage) in mW is rounded first, then divided by 1000,
     * truncating. Example: 500.0 * 4.0 = 2000, gives 2.
     */
    private fun getWatt() = (batteryInfo.currentNow * batteryInfo.voltage).roundToLong() / 1000
    fun getResistance(): Double {
        getWatt()
        // A zero currentNow gives Infinity, or NaN if voltage is also zero, rather than throwing.
        return batteryInfo.voltage / (batteryInfo.currentNow)
    }
    fun getPower() = getWatt().toDouble()
    fun getCurrentFromPower(power: Double) = power / batteryInfo.voltage
    fun getVoltageFromPower(power: Double) = power / batteryInfo.currentNow
    fun getPowerFromCurrentAndResistance() = batteryInfo.currentNow.toDouble().pow(2) * getResistance()
    fun getPowerFromVoltageAndResistance() = batteryInfo.voltage.pow(2) / getResistance()
    fun getJouleHeatingPower() = batteryInfo.currentNow.toDouble().pow(2) * getResistance()
    fun getEnergy(timeInSeconds: Double) = getPower() * timeInSeconds
    /**
     * A zero currentNow gives Infinity.
     */
    fun getChargingTime() = batteryInfo.capacity.toDouble() / batteryInfo.currentNow
    fun getBatteryCapacityFromEnergy(energy: Double): Double = energy / batteryInfo.voltage
    fun getEfficiency(outputPower: Double, inputPower: Double): Double = (outputPower / inputPower)

}
