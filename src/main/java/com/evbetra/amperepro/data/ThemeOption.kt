/*
 * Pairs a theme name with primary and secondary color resource IDs.
 */
package com.evbetra.amperepro.data

import androidx.annotation.ColorRes

data class ThemeOption(
    val name: String,
    @ColorRes val primaryColor: Int,   // Cor principal
    @ColorRes val secondaryColor: Int  // Cor secundária
)
