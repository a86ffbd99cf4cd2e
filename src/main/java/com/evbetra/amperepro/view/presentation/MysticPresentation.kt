/*
 * Combines a smoke flow animation, a clock and a battery monitor in one inflated layout. Setup
 * binds the three children, then starts the smoke at a fixed level. Charge updates and stop
 * requests after that are passed straight to the smoke view.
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
import com.evbetra.amperepro.view.animation.MysticSmokeFlowView

class MysticPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val mysticSmokeFlowView: MysticSmokeFlowView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mystic_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        // This id differs from the field name, so renaming it in the layout must be matched here.
        mysticSmokeFlowView = findViewById(R.id.mysticSmokeView)

        startMysticAnimation()
    }

    fun startMysticAnimation() {
        mysticSmokeFlowView.visibility = VISIBLE
        // Full level with charging on is only a starting value; the first real setChargeLevel call
        // replaces it.
        mysticSmokeFlowView.setChargeLevel(100, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = mysticSmokeFlowView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = mysticSmokeFlowView.stopAnimation()
}
