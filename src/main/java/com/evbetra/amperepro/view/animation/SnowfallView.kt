/*
 * Draws a night-sky snowfall whose flake count, fall speed and a wavy snow drift along the bottom
 * all scale with a charge level. setChargeLevel stores that level as a 0 to 1 fraction, tops up
 * the flake list and starts a loop on the main looper. In that loop, run advances time, spawns and
 * moves flakes and requests a redraw. onDraw then paints the background, drift and flakes from the
 * same shared fields. The loop needs a nonzero size: onSizeChanged rebuilds the flakes and starts
 * it if charge is pending, and detaching from the window stops it.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

class SnowfallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val snowflakePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    /**
     * Its alpha is recomputed from the charge on every draw.
     */
    private val accumulatedSnowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Speeds are in pixels per frame; phaseOffset shifts each flake's sine sway so the flakes do
     * not sway in unison.
     */
    private data class Snowflake(
        var x: Float, var y: Float, var radius: Float, var alpha: Int,
        var speedY: Float, var speedX: Float, var phaseOffset: Float
    )

    private val snowflakes = mutableListOf<Snowflake>()

    /**
     * Fraction from 0 to 1, so a charge of 75 becomes 0.75.
     */
    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    /**
     * Grows by 0.01 per frame, drives both the flake sway and the drift's undulation, and resets
     * to 0 whenever the animation starts.
     */
    private var time = 0f

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stops startAnimation from posting a second copy of the runnable.
     */
    private var animationRunning = false

    var snowflakeColor: Int = Color.WHITE
        set(value) { field = value; snowflakePaint.color = value }

    /**
     * The target count is a linear interpolation between these two values, and population top-ups
     * stop at 1.2 times the full-charge value.
     */
    var numSnowflakesBase: Int = 30
    var numSnowflakesFullCharge: Int = 250
    var snowflakeRadiusMin: Float = 1.5f
    var snowflakeRadiusMax: Float = 5f
    var snowfallSpeedMin: Float = 0.8f
    var snowfallSpeedMax: Float = 3.0f
    var windStrengthFactor: Float = 0.5f

    var accumulateSnow: Boolean = true
    var maxAccumulatedSnowHeightRatio: Float = 0.20f

    /**
     * This is the delay between frames, and run also uses it to step time.
     */
    private val FRAME_INTERVAL_MS_SNOW = 1L
    private val snowAccumulationPath = Path()

    init {
        backgroundPaint.color = Color.rgb(20, 30, 55)

        // The initial color; the setter copies later changes of snowflakeColor.
        snowflakePaint.color = snowflakeColor
        snowflakePaint.style = Paint.Style.FILL

        accumulatedSnowPaint.color = Color.rgb(240, 240, 255)
        accumulatedSnowPaint.style = Paint.Style.FILL
        Log.d("SnowfallView", "View Initialized")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d("SnowfallView", "onSizeChanged: w=$w, h=$h")
        if (w > 0 && h > 0) {
            // Old positions belong to the old size, so the list is rebuilt and the new flakes
            // enter from above the top edge.
            snowflakes.clear()
            updateSnowflakePopulation()
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        val oldChargePercent = chargePercent
        // Out-of-range input is clamped, so 150 gives 1.0 and -5 gives 0.
        this.chargePercent = percentage.coerceIn(0, 100) / 100f
        this.isCurrentlyCharging = isCharging

        if (width > 0 && height > 0) {
            // A refill happens only on a change of more than 5 points, or while charging below
            // target; the list is never shrunk here.
            if (abs(oldChargePercent - this.chargePercent) > 0.05f || (isCurrentlyCharging && snowflakes.size < targetSnowflakeCount())) {
                updateSnowflakePopulation()
            }
        }

        if ((isCurrentlyCharging || this.chargePercent > 0.01f)) {
            if (!animationRunning && width > 0 && height > 0) {
                startAnimation()
            }
        }
        invalidate()
    }

    private fun targetSnowflakeCount(): Int {
        // For example, with the defaults at half charge the target is 30 + 220 × 0.5 = 140.
        return (numSnowflakesBase + (numSnowflakesFullCharge - numSnowflakesBase) * chargePercent).toInt()
    }

    private fun updateSnowflakePopulation() {
        if (width <= 0 || height <= 0) return
        val target = targetSnowflakeCount()
        // The second bound stops the loop at 300 flakes with the defaults.
        while (snowflakes.size < target && snowflakes.size < numSnowflakesFullCharge * 1.2f) {
            snowflakes.add(createSnowflake(true))
        }
    }

    private fun createSnowflake(spawnAtTop: Boolean = false): Snowflake {
        val radius = snowflakeRadiusMin + Random.nextFloat() * (snowflakeRadiusMax - snowflakeRadiusMin)
        // Alpha falls in the range 100 to 255.
        val alpha = (100 + Random.nextInt(156))
        // Speeds never drop below 20% of their range, even at zero charge.
        val speedFactor = chargePercent.coerceAtLeast(0.2f)
        // Larger flakes move up to 50% faster, both vertically and horizontally
        val currentSpeedY = (snowfallSpeedMin + Random.nextFloat() * (snowfallSpeedMax - snowfallSpeedMin)) * speedFactor * (1.0f + 0.5f * ((radius - snowflakeRadiusMin) / (snowflakeRadiusMax - snowflakeRadiusMin)))
        // Drift is symmetric. With the defaults at full charge it is ±0.25 px for the smallest
        // flakes and up to ±0.375 px for the largest.
        val currentSpeedX = (Random.nextFloat() - 0.5f) * windStrengthFactor * speedFactor * (1.0f + 0.5f * ((radius - snowflakeRadiusMin) / (snowflakeRadiusMax - snowflakeRadiusMin)))

        return Snowflake(
            x = Random.nextFloat() * width.toFloat(),
            y = if (spawnAtTop) -radius - Random.nextFloat() * (height * 0.2f) else Random.nextFloat() * height.toFloat(),
            radius = radius,
            alpha = alpha,
            speedY = currentSpeedY,
            speedX = currentSpeedX,
            phaseOffset = Random.nextFloat() * 2 * Math.PI.toFloat()
        )
    }

    private fun startAnimation() {
        if (animationRunning || width <= 0 || height <= 0) return
        animationRunning = true
        time = 0f
        Log.d("SnowfallView", "Animation STARTED.")
        // The first frame runs on the next turn of the main looper.
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        Log.d("SnowfallView", "Animation STOPPED.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        // The loop ends early only when it is idle, empty and uncharged.
        if ((!animationRunning && snowflakes.isEmpty() && !isCurrentlyCharging && chargePercent < 0.01f)) {
            return
        }

        // 1 / 100 gives an increment of 0.01.
        time += FRAME_INTERVAL_MS_SNOW / 100f * 1.0f

        // At most one flake is trickled in per frame. At charge 0.5 the chance is 0.1 + 0.15 =
        // 0.25.
        if ((isCurrentlyCharging || chargePercent > 0.1f) && snowflakes.size < targetSnowflakeCount()) {
            val spawnProbability = 0.1f + chargePercent * 0.3f
            if (Random.nextFloat() < spawnProbability && width > 0 && height > 0) {
                snowflakes.add(createSnowflake(spawnAtTop = true))
            }
        }

        snowflakes.forEach { flake ->
            flake.y += flake.speedY
            val windOscillation = sin(time + flake.phaseOffset)
            // The sway amplitude scales with size, so the largest flake sways up to
            // windStrengthFactor pixels per frame.
            flake.x += flake.speedX + windOscillation * windStrengthFactor * (flake.radius / snowflakeRadiusMax)

            // Recycle flakes that fell below the view, wrap around horizontally
            if (flake.y > height + flake.radius) {
                // Reusing the object keeps the list size steady instead of allocating new flakes.
                flake.y = -flake.radius
                flake.x = Random.nextFloat() * width.toFloat()
            }
            if (flake.x < -flake.radius) flake.x = width + flake.radius
            if (flake.x > width + flake.radius) flake.x = -flake.radius
        }

        invalidate()

        // The loop keeps rescheduling while any of these conditions holds; otherwise it just marks
        // itself stopped.
        if (animationRunning || !snowflakes.isEmpty() || isCurrentlyCharging) {
            handler.postDelayed(this, FRAME_INTERVAL_MS_SNOW)
        } else {
            animationRunning = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        if (accumulateSnow && chargePercent > 0f) {
            // For example, a height of 1000 with a ratio of 0.2 and a charge of 0.5 gives a drift
            // 100 px deep.
            val accumulationHeightVisual = height * maxAccumulatedSnowHeightRatio * chargePercent
            if (accumulationHeightVisual > 0) {
                snowAccumulationPath.reset()
                snowAccumulationPath.moveTo(0f, height.toFloat())
                // The two edges sit at 80% of the drift depth, lower than the wavy middle.
                snowAccumulationPath.lineTo(0f, height - accumulationHeightVisual * 0.8f)

                val numControlPoints = 20
                // This makes 21 points from x = 0 to x = width inclusive.
                for (i in 0..numControlPoints) {
                    val xPoint = width * (i.toFloat() / numControlPoints)
                    val waveFrequency1 = 0.05f
                    val waveFrequency2 = 0.02f
                    val amp1 = accumulationHeightVisual * 0.05f
                    val amp2 = accumulationHeightVisual * 0.10f

                    // Two sine waves with amplitudes of 5% and 10% of the depth shift in opposite
                    // directions as time grows, so the crest moves by up to ±15%.
                    val undulation = sin(xPoint * waveFrequency1 - time * 0.2f) * amp1 +
                            sin(xPoint * waveFrequency2 + time * 0.3f) * amp2

                    val yPoint = height - accumulationHeightVisual + undulation
                    snowAccumulationPath.lineTo(xPoint, yPoint)
                }

                snowAccumulationPath.lineTo(width.toFloat(), height - accumulationHeightVisual * 0.8f)
                snowAccumulationPath.lineTo(width.toFloat(), height.toFloat())
                snowAccumulationPath.close()

                // The result ranges from 200 to 255, for example 227 at half charge.
                val accumulationAlpha = (200 + 55 * chargePercent).toInt().coerceIn(50, 255)
                accumulatedSnowPaint.alpha = accumulationAlpha
                canvas.drawPath(snowAccumulationPath, accumulatedSnowPaint)
            }
        }

        snowflakes.forEach { flake ->
            snowflakePaint.alpha = flake.alpha
            canvas.drawCircle(flake.x, flake.y, flake.radius, snowflakePaint)
        }
    }
}
