/*
 * Inflates a layout holding a clock, a battery monitor and a cosmic energy animation, then starts
 * the animation at 100% while charging. The setChargeLevel and stopAnimation interface calls are
 * forwarded unchanged to the energy view. The clock and battery views are exposed for callers to
 * configure.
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
import com.evbetra.amperepro.view.animation.CosmicEnergyView

class CosmicPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val energyView: CosmicEnergyView

    init {
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout
        // before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.view_cosmic_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        energyView = findViewById(R.id.cosmicEnergyView)

        // Starting here, inside init, means the animation is already set to a full charge when the
        // view is first shown.
        startCosmicAnimation()
    }


    fun startCosmicAnimation()
    {
        energyView.visibility = View.VISIBLE
        energyView.setChargeLevel(100, isCharging = true)
    }

    /**
     * Forwards the percentage and charging flag unchanged, replacing the initial 100% state.
     */
    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = energyView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = energyView.stopAnimation()
}
