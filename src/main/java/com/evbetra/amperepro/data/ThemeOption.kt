package com.evbetra.amperepro.data

import androidx.annotation.ColorInt

data class ThemeOption(
    val name: String,
    @ColorInt val primaryColor: Int,   // Cor principal
    @ColorInt val secondaryColor: Int  // Cor secundária
)
