/*
 * Contract for components that accept a charge percentage and whether the device is charging.
 */
package com.evbetra.amperepro.presentation

interface HasChargeLevelSetter {
    fun setChargeLevel(percentage: Int, isCharging: Boolean)
}
