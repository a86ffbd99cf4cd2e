/*
 * Draws a black background with several filled bands, each mirrored about the vertical centre and
 * shaped by a sum of sine harmonics, whose height and colour follow a charge level. onSizeChanged
 * rebuilds the random wave set from the current height and charge. setChargeLevel stores the
 * level, rescales each wave's amplitude and gives it a blended target colour. A main-thread
 * Handler reposts run every FRAME_INTERVAL_MS, advancing time, noise and phases and easing
 * colours, then invalidates so onDraw redraws; animation begins only at nonzero size and ends on
 * detach or stopAnimation.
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
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

/**
 * Implements Runnable so the view itself is the frame callback, and the same instance can be
 * removed again in stopAnimation.
 */
class SoundWaveVisualizerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    private val wavePath = Path()
    private val waveDefinitions = mutableListOf<WaveDefinition>()
    private var time = 0.0f
    private var animationRunning = false
    private var noisePhase = 0f
    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Waves take colours by index modulo the list size, so the list must not be empty.
     */
    var waveColors: List<Int> = listOf(
        Color.parseColor("#AAFFB6C1"),
        Color.parseColor("#AAD8BFD8"),
        Color.parseColor("#AAF0E68C"),
        Color.parseColor("#AAADD8E6")
    )

    /**
     * Gradient stops for the charge colour: low at 0%, mid at 50%, high at 100%.
     */
    var colorLowCharge: Int = Color.parseColor("#FF301934")
    var colorMidCharge: Int = Color.parseColor("#FF8A2BE2")
    var colorHighCharge: Int = Color.parseColor("#FFFF00FF")

    /**
     * numBaseWaves and maxAmplitudeRatio are only read in initializeWaves, so changes apply at the
     * next size change.
     */
    var numBaseWaves = 3
    var maxAmplitudeRatio = 0.3f
    var baseStrokeWidth = 4.0f
    var chargeAnimationIntensity: Float = 0.1f
    /**
     * run advances time as if exactly this interval passed, whatever the real frame delay.
     */
    private val FRAME_INTERVAL_MS = 5L

    init {
        backgroundPaint.color = Color.BLACK
        wavePaint.style = Paint.Style.STROKE
        wavePaint.strokeCap = Paint.Cap.ROUND
        wavePaint.strokeJoin = Paint.Join.ROUND
        // SOLID blur keeps the shape's interior opaque and adds a 6px glow outside it.
        wavePaint.maskFilter = BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            initializeWaves()
            // Restarts here because startAnimation does nothing while the view has no size.
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }

    private fun initializeWaves() {
        waveDefinitions.clear()
        // With height 600 and ratio 0.3, maxAmp is 180; wave i gets 50–100% of that divided by
        // i+1, so wave 2 peaks at 60 at most.
        val maxAmp = height * maxAmplitudeRatio

        for (i in 0 until numBaseWaves) {
            val baseAmp = (Random.nextFloat() * 0.5f + 0.5f) * maxAmp / (i + 1.0f)

            // --- Enhanced Harmonic Generation ---
            val harmonicCount = 1 + (chargePercent * 3).toInt().coerceIn(1, 4) // more harmonics with higher charge
            // Harmonic k starts at 1/(k+1) and is scaled by a random 0.5–1.
            val harmonicStrengths = (0 until harmonicCount).map {
                // Harmonics get progressively weaker, with some randomness
                (1.0f / (it + 1.0f)) * (Random.nextFloat() * 0.5f + 0.5f)
            }

            val baseFreq = 0.005f + Random.nextFloat() * 0.015f * (1 + i * 0.5f)
            val basePhase = Random.nextFloat() * 2 * Math.PI.toFloat()
            // Speed ranges from -0.03 to 0.07, so some waves drift the opposite way.
            val baseSpeed = 0.02f + (Random.nextFloat() - 0.5f) * 0.1f
            // The factor is 1.0, 0.85, 0.7 for waves 0–2 and floors at 0.4 from wave 4.
            val baseStroke = baseStrokeWidth * (1.0f - i * 0.15f).coerceAtLeast(0.4f)

            waveDefinitions.add(
                WaveDefinition(
                    baseAmplitude = baseAmp,
                    currentAmplitude = chargePercent * baseAmp,
                    frequency = baseFreq,
                    phaseShift = basePhase,
                    speed = baseSpeed,
                    color = waveColors[i % waveColors.size],
                    targetColor = waveColors[i % waveColors.size],
                    strokeWidth = baseStroke,
                    numHarmonics = harmonicCount,
                    harmonicStrengths = harmonicStrengths
                )
            )
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // For example, 75 becomes 0.75 and 140 becomes 1.0.
        val newPercent = percentage.coerceIn(0, 100) / 100.0f
        this.chargePercent = newPercent
        this.isCurrentlyCharging = isCharging

        // Two-segment gradient: 0.75 blends mid toward high at weight 0.5.
        val targetBlendedColor = if (newPercent <= 0.5f) ColorUtils.blendARGB(colorLowCharge, colorMidCharge, newPercent * 2f) else ColorUtils.blendARGB(colorMidCharge, colorHighCharge, (newPercent - 0.5f) * 2f)

        waveDefinitions.forEachIndexed { index, def ->
            def.currentAmplitude = def.baseAmplitude * chargePercent.coerceAtLeast(0.05f)
            // The target is 60% charge gradient and 40% the wave's own palette colour; run eases
            // toward it.
            def.targetColor = ColorUtils.blendARGB(waveColors[index % waveColors.size], targetBlendedColor, 0.6f)
        }

        // Before layout this is skipped; onSizeChanged starts the loop later.
        if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning && width > 0 && height > 0) {
            startAnimation()
        }
        invalidate()
    }

    /**
     * Quadratic ease: 0→0, 0.25→0.125, 0.5→0.5, 1→1.
     */
    private fun easeInOutQuad(x: Float): Float {
        return if (x < 0.5f) {
            2 * x * x
        } else {
            1 - (-2 * x + 2).toDouble().pow(2.0).toFloat() / 2
        }
    }

    private fun perlinNoise(x: Float): Float {
        // Dividing by 1.75, the sum of the weights, keeps the result within [-1, 1].
        return (sin(x) + 0.5f * sin(x * 2.3f) + 0.25f * sin(x * 4.7f)) / 1.75f
    }

    private fun startAnimation() {
        if (animationRunning) return
        if (width > 0 && height > 0) {
            animationRunning = true
            // Time and noise reset on each start, so the pattern jumps when animation restarts.
            time = 0f
            noisePhase = 0f
            handler.post(this)
        }
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        if (!animationRunning && waveDefinitions.all { it.currentAmplitude < 0.01f && !isCurrentlyCharging }) return

        val timeDelta = (FRAME_INTERVAL_MS / 1000.0f)
        // Each frame adds 0.015 to time and 0.08 to the noise phase.
        time += timeDelta * 3f
        noisePhase += 0.08f

        var wavesUpdated = false
        waveDefinitions.forEach { def ->
            if (def.color != def.targetColor) {
                // Moves 10% of the remaining distance to the target each frame.
                def.color = ColorUtils.blendARGB(def.color, def.targetColor, 0.1f)
            }
            // At zero charge the phase stops advancing, though time still moves the waves.
            val fadeFactor = easeInOutQuad(chargePercent)
            def.phaseShift += ( def.speed * (if(isCurrentlyCharging) 1.5f else 0.8f) * fadeFactor)
            wavesUpdated = true
        }

        if (wavesUpdated || isCurrentlyCharging) invalidate()

        // Only stopAnimation clears animationRunning, so once started the loop keeps reposting
        // until then.
        if (animationRunning || chargePercent > 0.01f || isCurrentlyCharging) {
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        } else {
            animationRunning = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)
        val centerY = height / 2f

        // The background is drawn first, so the idle state is plain black.
        if (chargePercent < 0.01f && !isCurrentlyCharging) return

        waveDefinitions.forEach { def ->
            if (def.currentAmplitude < 0.01f) return@forEach

            wavePath.reset()
            val noiseValue = perlinNoise(noisePhase) * chargeAnimationIntensity
            val dynamicBaseAmp = def.currentAmplitude * (1f + noiseValue)

            // Samples every 3px; the right edge is reached exactly only when width is a multiple
            // of 3.
            val step = 3
            var firstPoint = true
            for (x in 0..width step step) {
                var y = 0f
                // --- Harmonics Calculation ---
                for (h in 0 until def.numHarmonics) {
                    val harmonicFrequency = def.frequency * (h + 1)
                    // Falls back to 1/(h+1) if the strength list is shorter than numHarmonics.
                    val harmonicAmplitude = dynamicBaseAmp * (def.harmonicStrengths.getOrElse(h) { 1f / (h + 1f) })
                    // Harmonics can have slightly shifted phases for more complexity
                    val harmonicPhaseShift = def.phaseShift * (1 + h * 0.2f)
                    y += harmonicAmplitude * sin(x * harmonicFrequency + time * def.speed + harmonicPhaseShift)
                }

                val currentY = centerY - y // Invert Y for canvas coordinates
                if (firstPoint) {
                    wavePath.moveTo(x.toFloat(), currentY)
                    firstPoint = false
                } else {
                    wavePath.lineTo(x.toFloat(), currentY)
                }
            }

            // Mirrored lower edge, traced back from right to left to close the shape
            for (x in width downTo 0 step step) {
                var y = 0f
                for (h in 0 until def.numHarmonics) {
                    val harmonicFrequency = def.frequency * (h + 1)
                    val harmonicAmplitude = dynamicBaseAmp * (def.harmonicStrengths.getOrElse(h) { 1f / (h + 1f) })
                    val harmonicPhaseShift = def.phaseShift * (1 + h * 0.2f)
                    y += harmonicAmplitude * sin(x * harmonicFrequency + time * def.speed + harmonicPhaseShift)
                }
                // Adding the same y below centre makes the band symmetric, 2|y| thick at each x.
                val currentY = centerY + y
                wavePath.lineTo(x.toFloat(), currentY)
            }
            wavePath.close()

            wavePaint.color = def.color
            wavePaint.strokeWidth = def.strokeWidth
            // Overrides the STROKE style set in init, so each band is filled and its edge
            // thickened by the stroke width.
            wavePaint.style = Paint.Style.FILL_AND_STROKE

            canvas.drawPath(wavePath, wavePaint)
        }
    }

    /**
     * Fields are mutable because setChargeLevel and run update each definition in place.
     */
    private data class WaveDefinition(
        var baseAmplitude: Float, var currentAmplitude: Float, var frequency: Float,
        var phaseShift: Float, var speed: Float, var color: Int, var targetColor: Int,
        var strokeWidth: Float, var numHarmonics: Int = 1,
        var harmonicStrengths: List<Float> = listOf(1.0f) // Amplitude of each harmonic relative to current amplitude
    )
}
