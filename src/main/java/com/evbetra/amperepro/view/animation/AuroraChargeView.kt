/*
 * Draws a black background with up to maxAuroraBands blurred, wavy filled ribbons whose count,
 * height and opacity follow a charge fraction, animated on the main looper. setChargeLevel stores
 * the fraction and charging flag, starts the frame loop when charging begins and re-targets band
 * alpha, while updateAuroraBands adds bands and re-randomises their size. run reposts itself every
 * 25 ms, eases each band's current alpha toward its target and rebuilds each band's path, and
 * onDraw fills those paths. Band sizes are derived from height, so onSizeChanged discards and
 * rebuilds the bands.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

/**
 * A custom view that draws wavy aurora bands scaled with the charge percentage.
 * The bands fade out when charging stops.
 */
class AuroraChargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * Template paint only: onDraw copies it for each band and replaces the copy's colour alpha and
     * mask filter.
     */
    private val auroraPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint()

    // --- Core Animation & Visual Parameters ---
    private var chargePercent: Float = 0f
    /**
     * Bands are appended by updateAuroraBands and only ever removed all at once by clear.
     */
    private val auroras = mutableListOf<AuroraBand>()
    /**
     * Bound to the main looper, so run executes on the UI thread, where invalidate may be called.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false
    /**
     * Advances 0.05 per frame and feeds the sine phase, so each band's wave drifts at 0.05 × speed
     * radians per frame.
     */
    private var time: Float = 0f
    /**
     * onDraw replaces the alpha component with the band's currentAlpha, so only the RGB part of
     * these colours shows.
     */
    var auroraColors = listOf(
        Color.argb(150, 72, 209, 204),   // MediumTurquoise
        Color.argb(150, 138, 43, 226),  // BlueViolet
        Color.argb(150, 50, 205, 50),   // LimeGreen
        Color.argb(150, 255, 69, 0)     // OrangeRed
    )
    /**
     * With 5, a charge of 0.59 gives (0.59 × 5).toInt() = 2 bands; only a full charge reaches all
     * 5.
     */
    var maxAuroraBands = 5
    /**
     * Limits yOffset to 0.8 × ratio × height and the top edge of each path to ratio × height ×
     * charge.
     */
    var baseAuroraHeightRatio = 0.4f

    // --- Charging State Tracking ---
    private var isCurrentlyCharging = false

    /** Internal data structure for an aurora band. */
    private data class AuroraBand(
        var path: Path, var baseColor: Int, var currentAlpha: Int, var targetAlpha: Int,
        var yOffset: Float, var amplitude: Float, var frequency: Float,
        var phaseOffset: Float, var speed: Float, var thickness: Float
    )

    init {
        backgroundPaint.color = Color.BLACK
        auroraPaint.style = Paint.Style.FILL
        auroraPaint.maskFilter = BlurMaskFilter(25f, BlurMaskFilter.Blur.SOLID)
    }

    /**
     * Sets the charging level and updates the visual effect.
     */
    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Out-of-range input is clamped before scaling, so 150 becomes 1.0 and -5 becomes 0.
        val newChargePercent = percentage.coerceIn(0, 100) / 100f
        val oldChargePercent = this.chargePercent
        isCurrentlyCharging = isCharging
        this.chargePercent = newChargePercent

        // If the loop is already running, alpha targets are left to updateAuroraBands below.
        if (isCharging && !animationRunning) {
            startAnimation()
        } else if (!isCharging && newChargePercent < 1.0f) {
            // chargePercent already holds the new value here, so 40% not charging targets alpha
            // 40.
            auroras.forEach { band ->
                band.targetAlpha = (chargePercent * 100).toInt().coerceAtMost(150)
            }
        } else if (!isCharging && newChargePercent >= 1.0f) {
            auroras.forEach { band ->
                band.targetAlpha = 150
            }
        }

        // When this rebuild runs, its alpha targets overwrite the ones just set. The empty-list
        // case covers charging again after run has cleared the bands.
        if (oldChargePercent != newChargePercent || (isCharging && auroras.isEmpty())) {
            updateAuroraBands()
        }
        invalidate()
    }

    private fun updateAuroraBands() {
        // Truncates toward zero, so any charge below 20% (with 5 bands) adds no band.
        val targetNumBands = (chargePercent * maxAuroraBands).toInt()

        // Prepare new aurora bands if necessary
        while (auroras.size < targetNumBands && auroras.size < maxAuroraBands) {
            // Nothing here removes bands, so a falling charge keeps the existing count.
            auroras.add(createAuroraBand())
        }

        // Update existing bands based on the current charge
        auroras.forEach { band ->
            val newTargetAlpha = if (!isCurrentlyCharging && chargePercent < 1.0f) {
                (chargePercent * 100).toInt().coerceIn(0, 150)
            } else {
                ((chargePercent * 150) + Random.nextInt(50)).toInt().coerceIn(50, 200)
            }
            // Charging or full gives 150 × p plus 0–49, clamped to 50–200; at p = 0.6 that is
            // 90–139.
            band.targetAlpha = newTargetAlpha

            // Scale band properties with the charge
            band.amplitude = (height * 0.05f * chargePercent) + Random.nextFloat() * (height * 0.03f)
            band.thickness =
                (height * 0.05f + Random.nextFloat() * (height * 0.1f)) * chargePercent
        }
    }

    private fun createAuroraBand(): AuroraBand {
        // Before layout width and height are 0, which makes yOffset, amplitude and thickness 0;
        // onSizeChanged rebuilds bands once a size is known.
        val viewHeight = height.toFloat()
        val viewWidth = width.toFloat()
        val baseColor = auroraColors[Random.nextInt(auroraColors.size)]

        // With height 1000 and ratio 0.4, yOffset falls below 320. Frequency is 0.002–0.007
        // radians per pixel and speed 0.2–0.7.
        return AuroraBand(
            path = Path(),
            baseColor = baseColor,
            currentAlpha = 0,
            targetAlpha = ((chargePercent * 150) + Random.nextInt(50)).toInt()
                .coerceIn(50, 200),
            yOffset = 0.8f * (Random.nextFloat() * viewHeight * baseAuroraHeightRatio),
            amplitude = (viewHeight * 0.05f * chargePercent) + Random.nextFloat() * (viewHeight * 0.03f),
            frequency = Random.nextFloat() * 0.005f + 0.002f,
            phaseOffset = Random.nextFloat() * (2 * PI.toFloat()),
            speed = Random.nextFloat() * 0.5f + 0.2f,
            thickness = (viewHeight * 0.05f + Random.nextFloat() * (viewHeight * 0.1f)) * chargePercent
        )
    }

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        // Bands are only built once the view has a size; otherwise onSizeChanged builds them.
        if (auroras.isEmpty() && width > 0 && height > 0) {
            updateAuroraBands()
        }
        // post queues the first frame without delay; later frames are spaced by postDelayed in
        // run.
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        // Pending frames are removed and every target alpha is zeroed; currentAlpha keeps its
        // value.
        auroras.forEach { band -> band.targetAlpha = 0 }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes queued frames so the main-looper handler stops calling run after detach.
        stopAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every band's geometry depends on the old height, so all are discarded.
        auroras.clear()
        if (animationRunning || chargePercent > 0f) {
            updateAuroraBands()
        }
    }

    override fun run() {
        // Stops once the loop is off and every band is at alpha 5 or below, which onDraw would
        // skip anyway; an empty list also satisfies this.
        if (!animationRunning && auroras.all { it.currentAlpha <= 5 }) {
            auroras.clear()
            return
        }

        time += 0.05f
        val currentViewWidth = width.toFloat()
        // Height 1000, ratio 0.4 and charge 0.5 cap the top edge at y = 200.
        val maxPossibleAuroraY = height * baseAuroraHeightRatio * chargePercent

        for (band in auroras) {
            // Step the current alpha toward the target alpha
            if (band.currentAlpha < band.targetAlpha) {
                // Steps of 3 every 25 ms take a band from 0 to 150 in 50 frames, about 1.25 s.
                band.currentAlpha = (band.currentAlpha + 3).coerceAtMost(band.targetAlpha)
            } else if (band.currentAlpha > band.targetAlpha) {
                band.currentAlpha = (band.currentAlpha - 3).coerceAtLeast(band.targetAlpha)
            }

            // A skipped band keeps its previous path.
            if (band.currentAlpha <= 5 && !isCurrentlyCharging && chargePercent < 0.1f) {
                continue
            }

            band.path.reset()
            band.path.moveTo(0f, band.yOffset)

            val topCurveY = band.yOffset - band.thickness / 2f
            val bottomCurveY = band.yOffset + band.thickness / 2f

            // Top edge, left to right
            for (x in 0..currentViewWidth.toInt() step 5) {
                val wave = sin(x * band.frequency + time * band.speed + band.phaseOffset)
                val currentY = (topCurveY + band.amplitude * wave)
                    .coerceIn(0f, maxPossibleAuroraY)
                // The moveTo at x = 0 replaces the earlier start point at yOffset.
                if (x == 0) band.path.moveTo(x.toFloat(), currentY) else band.path.lineTo(
                    x.toFloat(),
                    currentY
                )
            }
            // Bottom edge, right to left, with a shifted wave
            val historyYClamp = maxPossibleAuroraY.coerceAtMost(height * 0.7f)
            // Tracing the bottom edge back from right to left lets close() join the two edges into
            // one ribbon.
            for (x in currentViewWidth.toInt() downTo 0 step 5) {
                // The frequency, speed and quarter-pi phase shifts make the bottom edge move out
                // of step with the top edge.
                val wave = sin(x * band.frequency * 1.1f + time * band.speed * 0.9f + band.phaseOffset + PI.toFloat() * 0.25f)
                val currentY = (bottomCurveY + band.amplitude * wave)
                    .coerceIn(0f, historyYClamp)
                band.path.lineTo(x.toFloat(), currentY)
            }
            band.path.close()
        }

        invalidate()

        // Repeats the exit test after this frame's alpha steps, so a band that has just faded ends
        // the loop without another post.
        if (!animationRunning && auroras.all { it.currentAlpha <= 5 }) {
            animationRunning = false
            auroras.clear()
            return
        }
        // A 25 ms delay gives about 40 frames per second.
        handler.postDelayed(this, 25)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)
        for (band in auroras) {
            // Blur radius scales with band thickness
            val blurSize = (5f + band.thickness * 0.4f).coerceAtMost(70f)
            if (band.currentAlpha > 5) {
                // A copy per band keeps the shared template paint unchanged.
                val dynamicPaint = Paint(auroraPaint)
                dynamicPaint.color = ColorUtils.setAlphaComponent(band.baseColor, band.currentAlpha)
                dynamicPaint.maskFilter = BlurMaskFilter(blurSize, BlurMaskFilter.Blur.SOLID)
                canvas.drawPath(band.path, dynamicPaint)
            }
        }
    }
}
