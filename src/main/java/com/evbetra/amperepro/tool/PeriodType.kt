/*
 * Selects which package of an offering is used: monthly or annual.
 */
package com.evbetra.amperepro.tool

enum class PeriodType {
    MONTHLY,
    ANNUAL
}
