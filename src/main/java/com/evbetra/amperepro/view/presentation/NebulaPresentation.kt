/*
 * Builds a nebula formation animation screen with a clock and a battery monitor from one layout.
 * Its constructor inflates, binds and starts the nebula. Callers then feed it charge levels and
 * stop it, and both calls go only to the nebula view.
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
import com.evbetra.amperepro.view.animation.NebulaFormationView

class NebulaPresentation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), HasChargeLevelSetter, StoppableAnimation {

    val clockView: SimpleClockView
    val batteryView: BatteryMonitorView
    val nebulaFormationView: NebulaFormationView

    /**
     * The clock and battery views are exposed for outside code; nothing in this class updates
     * them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_nebula_presentation, this, true)
        clockView = findViewById(R.id.simpleClockView)
        batteryView = findViewById(R.id.batteryMonitorView)
        nebulaFormationView = findViewById(R.id.nebulaFormationView)

        startNebulaAnimation()
    }

    fun startNebulaAnimation() {
        nebulaFormationView.visibility = VISIBLE
        nebulaFormationView.setChargeLevel(100, true)
    }

    /**
     * The percentage is passed on unchanged, with no range check in this class.
     */
    override fun setChargeLevel(percentage: Int, isCharging: Boolean) = nebulaFormationView.setChargeLevel(percentage, isCharging)

    override fun stopAnimation() = nebulaFormationView.stopAnimation()
}
