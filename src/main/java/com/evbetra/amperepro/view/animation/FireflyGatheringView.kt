/*
 * Animates a swarm of glowing dots on a dark fill that grows with a charge level and draws a
 * growing share of its dots into a battery-shaped outline centred in the view. setChargeLevel and
 * onSizeChanged rebuild the population and hand chosen dots a random point inside the outline.
 * run, posted on a main-looper Handler every 25 ms, advances each dot's blink and its wandering,
 * moving or gathered motion, then invalidates. onDraw then paints the faint outline and each dot's
 * glow and core. The fireflies list and the outline path are shared by all these paths.
 */
package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.core.graphics.ColorUtils

import java.util.Collections

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

class FireflyGatheringView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * Per-dot state. The defaulted fields draw their random values once, when the dot is
     * constructed, so each dot keeps its own wander speed, blink rate and phase for life.
     */
    private data class Firefly(
        val id: Long = Random.nextLong(),
        var x: Float, var y: Float,
        var targetX: Float? = null, var targetY: Float? = null,
        var radius: Float, var glowRadius: Float, var baseAlpha: Int, var currentAlpha: Int = 0,
        var color: Int,
        var speedX: Float = 0f, var speedY: Float = 0f,
        var wanderAngle: Float = Random.nextFloat() * TWO_PI,
        val wanderSpeed: Float = Random.nextFloat() * 0.8f + 0.2f,
        val blinkSpeed: Float = Random.nextFloat() * 0.05f + 0.02f,
        var blinkPhase: Float = Random.nextFloat() * TWO_PI,
        var state: FireflyState = FireflyState.WANDERING,
        var timeToReachTarget: Float = 0f, var timeElapsedMoving: Float = 0f
    )
    /**
     * WANDERING dots roam and bounce off the view edges. MOVING_TO_TARGET dots travel to an
     * assigned point inside the outline. GATHERED dots circle that point.
     */
    private enum class FireflyState { WANDERING, MOVING_TO_TARGET, GATHERED }

    private val fireflies = mutableListOf<Firefly>()
    private val fireflyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    private val targetShapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false
    /**
     * Advances 0.0275 per frame (25 / 1000 × 1.1) and is used only as the orbit angle base for
     * gathered dots.
     */
    private var time = 0f
    private val FRAME_INTERVAL_MS = 25L
    /**
     * Stored as a fraction from 0 to 1, not a percentage.
     */
    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    private var targetPath: Path? = null
    private var targetPathBounds = RectF()
    private var shapeCenter = PointF()

    var fireflyCoreColor: Int = Color.rgb(255, 255, 180)
    var fireflyGlowColor: Int = Color.argb(100, 200, 255, 100)
    var backgroundColorValue: Int = Color.rgb(10, 20, 30)
    var maxFirefliesBase = 20
    var maxFirefliesFullCharge = 150
    var fireflyRadiusMin = 1.5f
    var fireflyRadiusMax = 3.5f
    var targetShapeScale = 0.6f

    init {
        backgroundPaint.color = backgroundColorValue
        glowPaint.style = Paint.Style.FILL
        fireflyPaint.style = Paint.Style.FILL
        targetShapePaint.style = Paint.Style.FILL
        targetShapePaint.color = Color.argb(30, 200, 255, 200)
        targetShapePaint.maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
        Log.d("FireflyView", "View Initialized")
    }

    /**
     * The centre and outline are rebuilt before the list is refilled, because new dots are spread
     * over the current width and height and their targets come from targetPathBounds.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            shapeCenter = PointF(w / 2f, h / 2f)
            createTargetPath(w, h)

            fireflies.clear()
            updateFireflyPopulationAndTargets()

            // A level of 1% gives exactly 0.01, which fails this test, so without charging the
            // loop starts from 2%.
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }

    /**
     * Example: on a 400×800 view at scale 0.6 the body is 240 tall and 144 wide, and the terminal
     * is 57.6 wide and 24 tall. The body's top is 24 below the shape's top, and the terminal fills
     * that gap.
     */
    private fun createTargetPath(viewWidth: Int, viewHeight: Int) {
        val batteryHeight = min(viewWidth, viewHeight) * targetShapeScale
        val batteryWidth = batteryHeight * 0.6f
        val nippleWidth = batteryWidth * 0.4f
        val nippleHeight = batteryHeight * 0.1f
        targetPath = Path().apply {
            addRect(
                shapeCenter.x - batteryWidth / 2, shapeCenter.y - batteryHeight / 2 + nippleHeight,
                shapeCenter.x + batteryWidth / 2, shapeCenter.y + batteryHeight / 2,
                Path.Direction.CW
            )
            addRect(
                shapeCenter.x - nippleWidth / 2, shapeCenter.y - batteryHeight / 2,
                shapeCenter.x + nippleWidth / 2, shapeCenter.y - batteryHeight / 2 + nippleHeight,
                Path.Direction.CW
            )
        }
        // The cached bounds serve as both the sampling rectangle and the clip region in
        // assignTargetToFirefly.
        targetPath?.computeBounds(targetPathBounds, true)
    }

    /**
     * The level is clamped to 0..100. Population and start work wait until the view has a size,
     * and onSizeChanged performs them once it does.
     */
    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        chargePercent = percentage.coerceIn(0, 100) / 100f
        isCurrentlyCharging = isCharging
        if (width > 0 && height > 0) {
            updateFireflyPopulationAndTargets()
        }
        if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
            if (width > 0 && height > 0) {
                startAnimation()
            }
        }
        invalidate()
    }

    private fun updateFireflyPopulationAndTargets() {
        // Example: with the defaults 20 and 150 at 50%, targetPopulation = 20 + (130 ×
        // 0.5).toInt() = 85, and numToShowInShape = (85 × 0.5 × 0.9).toInt() = 38.
        val targetPopulation = maxFirefliesBase + ((maxFirefliesFullCharge - maxFirefliesBase) * chargePercent).toInt()
        val numToShowInShape = (targetPopulation * chargePercent * 0.9f).toInt()

        // Growth is also capped at 165 dots (150 × 1.1).
        while (fireflies.size < targetPopulation && fireflies.size < maxFirefliesFullCharge * 1.1f) {
            fireflies.add(createFirefly(isInitialSpawn = true))
        }
        if (fireflies.size > targetPopulation) {
            val removeCount = fireflies.size - targetPopulation
            fireflies.filter { it.state == FireflyState.WANDERING }.take(removeCount).forEach {
            }
        }

        var assignedCount = 0
        // Shuffling first makes the dots that fill the shape quota a random subset on every call.
        Collections.shuffle(fireflies)
        fireflies.forEach { ff ->
            if (assignedCount < numToShowInShape && targetPath != null) {
                // Dots already moving or gathered keep their existing target but still count
                // toward the quota.
                if (ff.state == FireflyState.WANDERING || ff.targetX == null) {
                    assignTargetToFirefly(ff)
                }
                assignedCount++
            } else if (ff.state == FireflyState.MOVING_TO_TARGET || ff.state == FireflyState.GATHERED) {
                ff.state = FireflyState.WANDERING
                ff.targetX = null
                ff.targetY = null
            }
        }
    }

    /**
     * Picks random points in the bounds and tests each against a Region built from the path,
     * allowing up to 50 draws. A hit within the first 49 draws is used; otherwise the dot stays
     * wandering. The travel budget in frames is distance / (2 × wanderSpeed), with a minimum of
     * 30. For example, 120 px at wanderSpeed 0.5 gives 120 frames.
     */
    private fun assignTargetToFirefly(ff: Firefly) {
        if (targetPathBounds.isEmpty) return
        val region = Region()
        region.setPath(
            targetPath!!,
            Region(targetPathBounds.left.toInt(), targetPathBounds.top.toInt(), targetPathBounds.right.toInt(), targetPathBounds.bottom.toInt())
        )
        var tries = 0; var tx: Float; var ty: Float
        do {
            tx = targetPathBounds.left + Random.nextFloat() * targetPathBounds.width()
            ty = targetPathBounds.top + Random.nextFloat() * targetPathBounds.height()
            tries++
        } while (!region.contains(tx.toInt(), ty.toInt()) && tries < 50)

        if (tries < 50) {
            ff.targetX = tx
            ff.targetY = ty
            ff.state = FireflyState.MOVING_TO_TARGET
            ff.timeElapsedMoving = 0f
            val dist = hypot((ff.x - tx).toDouble(), (ff.y - ty).toDouble()).toFloat()
            ff.timeToReachTarget = (dist / (ff.wanderSpeed * 2f)).coerceAtLeast(30f)
        } else {
            ff.state = FireflyState.WANDERING
        }
    }

    /**
     * Radius is uniform between the min and max, glow is 2.5 to 4 times the radius, and baseAlpha
     * is 180..255 (nextInt(76) yields 0..75). The start position is uniform over the view.
     */
    private fun createFirefly(isInitialSpawn: Boolean): Firefly {
        val radius = Random.nextFloat() * (fireflyRadiusMax - fireflyRadiusMin) + fireflyRadiusMin
        val startX = Random.nextFloat() * width
        val startY = Random.nextFloat() * height
        val glowRadius = radius * (2.5f + Random.nextFloat() * 1.5f)
        val baseAlpha = (Random.nextInt(76) + 180).coerceIn(150, 255)
        val ff = Firefly(
            x = startX, y = startY,
            radius = radius, glowRadius = glowRadius,
            baseAlpha = baseAlpha, color = fireflyCoreColor
        )
        if (!isInitialSpawn && targetPath != null) {
            assignTargetToFirefly(ff)
        }
        return ff
    }

    /**
     * The guard stops a second call from posting a parallel frame loop, and time restarts from
     * zero.
     */
    private fun startAnimation() {
        if (animationRunning) return
        if (width > 0 && height > 0) {
            animationRunning = true
            time = 0f
            Log.d("FireflyView", "Animation STARTED.")
            handler.post(this)
        }
    }

    /**
     * Removing the pending callback halts the loop at once.
     */
    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * Each call computes one frame. If the loop is stopped and every dot's alpha is below 5, which
     * an empty list also satisfies, the dots are discarded and no further frame is posted.
     */
    override fun run() {
        if (!animationRunning && fireflies.all { it.currentAlpha < 5 }) {
            fireflies.clear()
            return
        }

        time += FRAME_INTERVAL_MS / 1000f * 1.1f
        var needsInvalidate = false
        fireflies.forEach { ff ->
            ff.blinkPhase += ff.blinkSpeed * (if (isCurrentlyCharging) 1.5f else 1f)
            // The factor swings between 0.2 and 1.0, and blinking runs 1.5× faster while charging.
            // Example: base 200 at the trough gives 40, which is then clamped to 20..255.
            val blinkFactor = 0.6f + (sin(ff.blinkPhase) * 0.4f)
            ff.currentAlpha = (ff.baseAlpha * blinkFactor).toInt().coerceIn(20, 255)

            when (ff.state) {
                FireflyState.WANDERING -> {
                    ff.wanderAngle += (Random.nextFloat() - 0.5f) * 0.5f
                    ff.x += cos(ff.wanderAngle) * ff.wanderSpeed
                    ff.y += sin(ff.wanderAngle) * ff.wanderSpeed
                    // At a side edge the angle is mirrored to π − a, and at a top or bottom edge
                    // it is negated, so the dot bounces. Its position is clamped back inside the
                    // view.
                    if (ff.x < 0 || ff.x > width) { ff.wanderAngle = PI.toFloat() - ff.wanderAngle; ff.x = ff.x.coerceIn(0f, width.toFloat()) }
                    if (ff.y < 0 || ff.y > height) { ff.wanderAngle = -ff.wanderAngle; ff.y = ff.y.coerceIn(0f, height.toFloat()) }
                }
                FireflyState.MOVING_TO_TARGET -> {
                    if (ff.targetX != null && ff.targetY != null) {
                        ff.timeElapsedMoving += 1f
                        // Progress counts frames against the travel budget. The dot snaps onto its
                        // target when it is within 2 × wanderSpeed or when the budget is spent.
                        val progress = (ff.timeElapsedMoving / ff.timeToReachTarget.coerceAtLeast(1f)).coerceAtMost(1f)
                        val dx = ff.targetX!! - ff.x; val dy = ff.targetY!! - ff.y
                        val distToTarget = hypot(dx.toDouble(), dy.toDouble()).toFloat()

                        if (distToTarget < ff.wanderSpeed * 2f || progress >= 1f) {
                            ff.x = ff.targetX!!; ff.y = ff.targetY!!
                            ff.state = FireflyState.GATHERED
                            ff.speedX = 0f; ff.speedY = 0f
                        } else {
                            // Speed is recomputed every frame as remaining distance over remaining
                            // frames, keeping arrival on schedule. For example, 60 px left with 20
                            // frames left moves 3 px.
                            val speedNeeded = distToTarget / (ff.timeToReachTarget - ff.timeElapsedMoving).coerceAtLeast(1f)
                            ff.x += (dx / distToTarget) * speedNeeded
                            ff.y += (dy / distToTarget) * speedNeeded
                        }
                    } else { ff.state = FireflyState.WANDERING }
                }
                FireflyState.GATHERED -> {
                    if (ff.targetX != null && ff.targetY != null) {
                        // id % 1000 gives each dot a fixed phase offset, which can be negative
                        // because id is a random Long and % keeps the sign. The orbit radius is
                        // 1.5 × the dot's radius.
                        val orbitAngle = time * 0.5f + ((ff.id % 1000) * 0.3f)
                        val orbitRadius = ff.radius * 1.5f
                        ff.x = ff.targetX!! + cos(orbitAngle.toDouble()).toFloat() * orbitRadius
                        ff.y = ff.targetY!! + sin(orbitAngle.toDouble()).toFloat() * orbitRadius
                    }
                }
            }
            needsInvalidate = true
        }
        if (needsInvalidate) invalidate()

        // Frames keep being posted while the loop is running or while any dot remains.
        if (animationRunning || fireflies.isNotEmpty()) {
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        } else {
            Log.d("FireflyView", "Run: Loop ending.")
            animationRunning = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background is filled on every frame before the outline and dots are drawn over it.
        canvas.drawPaint(backgroundPaint)

        if (targetPath != null && chargePercent > 0.1f) {
            // The outline appears only above 10% charge, and its alpha scales with charge: 100%
            // gives 30, below the cap of 50.
            targetShapePaint.alpha = (30 * chargePercent).toInt().coerceAtMost(50)
            canvas.drawPath(targetPath!!, targetShapePaint)
        }

        fireflies.forEach { ff ->
            if (ff.currentAlpha > 0) {
                glowPaint.color = fireflyGlowColor
                glowPaint.alpha = (ff.currentAlpha * 0.5f).toInt()
                // The glow shades from alpha 0.4 × currentAlpha, capped at 100, at the dot's
                // centre to fully transparent at glowRadius. A new gradient is built for each dot
                // on each frame because the centre moves.
                val centerGlowColor = ColorUtils.setAlphaComponent(fireflyGlowColor, (ff.currentAlpha * 0.4f).toInt().coerceIn(0,100))
                val edgeGlowColor = ColorUtils.setAlphaComponent(fireflyGlowColor, 0)

                glowPaint.shader = RadialGradient(ff.x, ff.y, ff.glowRadius, centerGlowColor, edgeGlowColor, Shader.TileMode.CLAMP)
                canvas.drawCircle(ff.x, ff.y, ff.glowRadius, glowPaint)

                // The core is drawn after the glow so it sits on top, using the dot's own colour
                // and current blink alpha.
                fireflyPaint.color = ff.color
                fireflyPaint.alpha = ff.currentAlpha
                canvas.drawCircle(ff.x, ff.y, ff.radius, fireflyPaint)
            }
        }
    }

    companion object {
        private const val TWO_PI = (2 * PI).toFloat()
    }
}
