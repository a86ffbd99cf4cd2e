/*
 * Animates glowing particles that rise from the bottom edge over a black background while charging
 * is reported, each with a fading trail. setChargeLevel stores the charge state and starts a loop
 * in which run, posted to the main-thread handler, spawns, moves and prunes particles, then
 * reposts itself every 16 ms. onDraw paints the shared particle list each frame. When charging
 * stops, the loop continues until the remaining particles leave the top; stopAnimation or
 * detaching from the window cancels it at once.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.random.Random

class CosmicEnergyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * Particle positions are in view pixels; trail holds recent positions with the newest first,
     * capped at maxTrailLength.
     */
    private data class Particle(
        var x: Float,
        var y: Float,
        var radius: Float,
        var speedY: Float,
        var alpha: Int,
        var color: Int,
        var trail: MutableList<PointF> = mutableListOf(),
        val maxTrailLength: Int = 8,
    )

    private val particles = mutableListOf<Particle>()
    private val particlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Only the RGB is used; each particle's glow takes half that particle's alpha.
     */
    var glowColor = 0xFFFFFFFF.toInt()

    private var chargePercent = 0f
    private var animationRunning = false
    private var isCurrentlyCharging = false

    var baseParticleColor = 0xAA673AB7.toInt()

    private val handler = Handler(Looper.getMainLooper())

    init {
        backgroundPaint.color = 0xFF000000.toInt()
        particlePaint.style = Paint.Style.FILL

        glowPaint.style = Paint.Style.FILL
        glowPaint.maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Clamped to 0..101 and divided by 101, so chargePercent stays within 0..1; for example,
        // 50 gives about 0.495.
        val newChargePercent = percentage.coerceIn(0, 101) / 101f
        isCurrentlyCharging = isCharging

        if (newChargePercent > chargePercent && isCharging) {
            if (!animationRunning) {
                startAnimation()
            }
        }
        chargePercent = newChargePercent

        if (isCharging) {
            if (!animationRunning) {
                startAnimation()
            }
        } else {
            if (animationRunning) {
                // run() then lets the particles finish rising and ends the loop.
                animationRunning = false
            }
        }
        invalidate()
    }

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        // A loop still finishing its particles is replaced, not doubled.
        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        // The loop ends without reposting only when it is stopped, not charging and every particle
        // is gone.
        if (!animationRunning && !isCurrentlyCharging && particles.isEmpty()) {
            return
        }

        // Requiring width > 0 keeps particles from spawning before layout has given the view a
        // size.
        if (isCurrentlyCharging && chargePercent < 1.1f && width > 0) {
            // For example, chargePercent 0.5 gives (1 + 1.5).toInt() = 2, so 0 to 2 particles
            // spawn this frame; a full charge allows up to 4.
            val baseParticlesPerFrame = (1 + chargePercent * 3).toInt()
            val numParticlesToAdd = Random.nextInt(baseParticlesPerFrame + 1)

            repeat(numParticlesToAdd) {
                // The pool is capped at 200 live particles.
                if (particles.size < 200) {
                    val x = Random.nextFloat() * width
                    val r = 1f + Random.nextFloat() * 3f
                    val speed = 2f + Random.nextFloat() * 4f
                    val initialColor = ColorUtils.blendARGB(
                        baseParticleColor,
                        Color.WHITE,
                        Random.nextFloat() * 0.5f,
                    )
                    // A particle starts one radius below the bottom edge so it slides into view,
                    // with alpha between 105 and 254.
                    particles.add(Particle(x, height + r, r, speed, 105 + Random.nextInt(150), initialColor))
                }
            }
        }

        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            p.y -= p.speedY

            p.trail.add(0, PointF(p.x, p.y))
            if (p.trail.size > p.maxTrailLength) {
                p.trail.removeAt(p.trail.size - 1)
            }

            // A particle is dropped once it is fully above the top edge.
            if (p.y < -p.radius || p.alpha < 1) {
                iterator.remove()
            }
        }

        invalidate()

        // 16 ms gives roughly 60 frames per second.
        if (animationRunning || particles.isNotEmpty()) {
            handler.postDelayed(this, 16)
        } else {
            // Clearing the flag lets the next setChargeLevel call restart the loop.
            animationRunning = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        particles.forEach { p ->
            if (p.trail.size > 1) {
                // The copy keeps per-segment color and width changes out of the paint shared with
                // the particle body.
                val trailPaint = Paint(particlePaint)
                for (i in 0 until p.trail.size) {
                    val point = p.trail[i]
                    // Alpha and stroke width shrink linearly along the trail; with 8 points,
                    // segment 4 gets half the particle's alpha.
                    val segmentAlpha = (p.alpha * (1f - i.toFloat() / p.trail.size)).toInt()
                    trailPaint.color = ColorUtils.setAlphaComponent(p.color, segmentAlpha)
                    trailPaint.strokeWidth = p.radius * 2 * (1f - i.toFloat() / p.trail.size)
                    if (i > 0) {
                        val prevPoint = p.trail[i - 1]
                        canvas.drawLine(prevPoint.x, prevPoint.y, point.x, point.y, trailPaint)
                    }
                }
            }

            particlePaint.color = ColorUtils.setAlphaComponent(p.color, p.alpha)
            canvas.drawCircle(p.x, p.y, p.radius, particlePaint)

            glowPaint.color = ColorUtils.setAlphaComponent(glowColor, p.alpha / 2)
            canvas.drawCircle(p.x, p.y, p.radius + 1f, glowPaint)
        }
    }
}
