/*
 * Each plan's identifier is the name of the RevenueCat offering it reads.
 */
package com.evbetra.amperepro.tool

enum class PlanType(val identifier: String) {
    ADS_FREE("ad_free"),
    PREMIUM("premium")
}
