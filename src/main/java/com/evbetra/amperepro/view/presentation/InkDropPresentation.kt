/*
 * Builds a screen that stacks a clock, a battery monitor and an ink-drop animation from one
 * layout, and forwards charge updates and stop requests to the animation alone.
 */
package com.evbetra.amperepro.view.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.BatteryMonitorView
import com.evbetra.amperepro.view.SimpleClockView
import com.evbetra.amperepro.view.animation.AbstractInkDropView

class InkDropPresentation @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val abstractInkDropView: AbstractInkDropView


    /**
     * The constructor runs inflate, binds and start in that order, so the views are ready before
     * the animation is first fed a level.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_inkdrop_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        abstractInkDropView = findViewById(R.id.abstractInkDropView)

        startInkDropAnimation()
    }

    /**
     * Calling this again later resets the level to 100 and charging to true, overwriting any value
     * given through setChargeLevel.
     */
    fun startInkDropAnimation() {
        abstractInkDropView.visibility = VISIBLE
        abstractInkDropView.setChargeLevel(100, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = abstractInkDropView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = abstractInkDropView.stopAnimation()
}
