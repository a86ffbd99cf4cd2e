/*
 * Describes an animation theme by id and text, plus a factory that builds its view.
 */
package com.evbetra.amperepro.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View

data class AnimationTheme(
    val id: String,
    val displayName: String,
    val description: String,
    val viewProvider: (Context, AttributeSet?) -> View
)
