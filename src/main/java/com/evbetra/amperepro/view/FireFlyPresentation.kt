/*
 * Inflates a layout holding a clock, a battery monitor and a firefly-gathering animation, then
 * starts the animation at 100% while charging. The HasChargeLevelSetter and StoppableAnimation
 * calls are forwarded unchanged to the firefly view. The clock and battery views are only exposed
 * as properties for callers.
 */
package com.evbetra.amperepro.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.animation.FireflyGatheringView

class FireFlyPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val fireflyGatheringView: FireflyGatheringView

    init {
        // attachToRoot is true, so the inflated views are added under this layout and findViewById
        // finds them below.
        LayoutInflater.from(context).inflate(R.layout.view_firefly_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        fireflyGatheringView = findViewById(R.id.fireflyGatheringView)

        // Called from init, so the fireflies show a full, charging state before any real charge
        // level is set.
        startFireFlyAnimation()
    }


    fun startFireFlyAnimation()
    {
        fireflyGatheringView.visibility = View.VISIBLE
        fireflyGatheringView.setChargeLevel(100, isCharging = true)
    }

    /**
     * Passes the caller's percentage and charging flag straight through, overriding the initial
     * 100%.
     */
    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = fireflyGatheringView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = fireflyGatheringView.stopAnimation()
}
