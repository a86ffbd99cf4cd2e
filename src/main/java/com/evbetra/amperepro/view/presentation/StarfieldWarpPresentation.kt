/*
 * Inflates a layout holding a clock, a battery monitor and a starfield warp view, then starts the
 * warp animation before construction finishes. Charge-level updates and stop requests from
 * HasChargeLevelSetter and StoppableAnimation are passed unchanged to the warp view.
 */
package com.evbetra.amperepro.view.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evbetra.amperepro.R
import com.evbetra.amperepro.presentation.HasChargeLevelSetter
import com.evbetra.amperepro.presentation.StoppableAnimation
import com.evbetra.amperepro.view.BatteryMonitorView
import com.evbetra.amperepro.view.SimpleClockView
import com.evbetra.amperepro.view.animation.StarfieldWarpView

class StarfieldWarpPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val starfieldWarpView: StarfieldWarpView

    init {
        // attachToRoot is true, so the inflated children belong to this layout and the
        // findViewById calls below can find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_starfield_presentation, this, true)

        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        starfieldWarpView = findViewById(R.id.starFieldWarp)

        startStarfieldWarpAnimation()
    }

    fun startStarfieldWarpAnimation() {
        starfieldWarpView.visibility = View.VISIBLE
        // Fixed 35 percent and charging until setChargeLevel supplies the real values.
        starfieldWarpView.setChargeLevel(35, true)
    }

    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = starfieldWarpView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = starfieldWarpView.stopAnimation()
}
