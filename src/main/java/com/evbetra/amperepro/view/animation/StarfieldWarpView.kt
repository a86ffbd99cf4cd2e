package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.abs
import kotlin.math.pow
import kotlin.random.Random

class StarfieldWarpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trailPaint = Paint(Paint.ANTI_ALIAS_FLAG) // Separate paint for trails
    private val backgroundPaint = Paint().apply { color = Color.BLACK }
    private val destinationGlowPaint =
        Paint(Paint.ANTI_ALIAS_FLAG) // For the special end-of-charge glow

    private val stars = mutableListOf<Star>()
    private var centerX = 0f
    private var centerY = 0f
    private var fieldOfView =
        0f // The virtual distance of our eye from the projection plane (adjust this to change perspective)

    private var chargePercent = 0f
    private var isCurrentlyCharging = false

    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false

    // --- Customizable Properties ---
    var starColors: List<Int> = listOf(
        Color.WHITE,
        Color.rgb(200, 200, 255), // Very light blue
        Color.rgb(255, 230, 200)  // Very light yellow/orange
    )
    var numStars: Int = 300 // More stars for a denser field before warp
    var maxDepthZ: Float = 1000f // How "deep" the starfield is initially
    var baseWarpSpeedFactor: Float = 2.0f // How fast stars zoom when charging starts
    var trailLengthFactor: Float =
        0.6f // How long the motion trail is
    var destinationGlowColor: Int = Color.argb(150, 200, 220, 255)


    private val FRAME_INTERVAL_MS: Long = 16 // Aim for ~60 FPS

    init {
        starPaint.style = Paint.Style.FILL
        trailPaint.style = Paint.Style.STROKE // Trails are lines
        trailPaint.strokeCap = Paint.Cap.ROUND // Softer ends for trails
        destinationGlowPaint.style = Paint.Style.FILL
        destinationGlowPaint.maskFilter = BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL) // Glow

        Log.d("StarfieldView", "View Initialized")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d("StarfieldView", "onSizeChanged: w=$w, h=$h")
        if (w > 0 && h > 0) {
            centerX = w / 2f
            centerY = h / 2f
            // fieldOfView determines how quickly objects converge to the center
            // It's also related to how 'zoomed in' the view is.
            // Larger fieldOfView means objects move more slowly initially as they recede.
            // Smaller fieldOfView means sharper perspective.
            fieldOfView =
                (w + h) / 4f // Adjust this factor to tweak perspective strength.

            // The whole field is rebuilt on every size change, because star X and Y positions are
            // scaled by the view size at creation.
            stars.clear()
            repeat(numStars) {
                stars.add(
                    createStar(
                        true
                    )
                )
            } // Initialize with z controlling depth from center

            // Stars need a nonzero size to be spread out, so a charge level set before layout only
            // starts the animation here.
            if ((isCurrentlyCharging || chargePercent > 0.01f) && !animationRunning) {
                startAnimation()
            }
        }
    }

    private data class Star(
        var x3d: Float, // X position in 3D space
        var y3d: Float, // Y position in 3D space
        var z3d: Float, // Z position in 3D space (depth towards viewer)
        var prevX2d: Float = 0f, // Previous 2D screen X
        var prevY2d: Float = 0f, // Previous 2D screen Y
        var currentX2d: Float = 0f,
        var currentY2d: Float = 0f,
        var screenRadius: Float = 1f, // Current dot size on screen
        var color: Int,
        var baseSpeedZ: Float // Intrinsic speed along Z-axis (not final warp speed)
    )

    private fun createStar(initiallyRandomZ: Boolean = false): Star {
        val initialZ = if (initiallyRandomZ) {
            Random.nextFloat() * maxDepthZ // Spread them out initially
        } else {
            maxDepthZ // Start new stars far away
        }
        return Star(
            x3d = (Random.nextFloat() - 0.5f) * width * 2, // Spread X based on view width
            y3d = (Random.nextFloat() - 0.5f) * height * 2, // Spread Y based on view height
            z3d = initialZ,
            color = starColors.random(),
            baseSpeedZ = Random.nextFloat() * 0.5f + 0.5f // Base drift speed
        )
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Out-of-range percentages are clamped, so chargePercent always lies in 0 to 1; for
        // example 85 gives 0.85.
        chargePercent = percentage.coerceIn(0, 100) / 100f
        this.isCurrentlyCharging = isCharging

        if (isCharging || chargePercent > 0.01f) {
            if (!animationRunning && width > 0 && height > 0) {
                startAnimation()
            }
        }
        invalidate()
    }

    private fun startAnimation() {
        if (animationRunning) return
        if (width <= 0 || height <= 0) {
            return
        }
        animationRunning = true
        Log.d("StarfieldView", "Animation STARTED.")
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        Log.d("StarfieldView", "Animation STOPPED.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun run() {
        // This exits without scheduling another frame only when no run was requested and nothing
        // is charging, so a frame posted after stopAnimation can still keep the loop going while
        // charging.
        if (!animationRunning && !isCurrentlyCharging && chargePercent < 0.01f) {
            // If explicitly told to stop and not charging, don't loop.
            // But if charging (or about to charge from setChargeLevel), continue.
            return
        }

        // At 0% charge the speed is 2.0 and at 100% it is 17.0, before the per-star factor and the
        // charging multiplier.
        val currentWarpSpeed =
            baseWarpSpeedFactor + (chargePercent * 15f) // Speed increases significantly with charge
        val currentTrailLengthInZ =
            trailLengthFactor * chargePercent.pow(0.5f) // Trails grow with charge

        stars.forEach { star ->
            // Move star towards viewer
            star.z3d -= currentWarpSpeed * star.baseSpeedZ * (if (isCurrentlyCharging) 1.2f else 0.5f) // Accelerate when charging

            // Reset star if it goes past the viewer
            if (star.z3d <= 1f) { // Reached center depth
                star.x3d = (Random.nextFloat() - 0.5f) * width * 2 // New random X
                star.y3d = (Random.nextFloat() - 0.5f) * height * 2 // New random Y
                star.z3d = maxDepthZ // Reset to far depth
                star.prevX2d = 0f // Reset previous for new trail calculation
                star.prevY2d = 0f
            }

            // --- 3D to 2D Projection ---
            // scaleFactor makes objects smaller as they are further away (inversely proportional to Z)
            // Add fieldOfView to avoid division by zero if star.z3d becomes 0 or negative quickly
            val scaleFactor = fieldOfView / (star.z3d + fieldOfView).coerceAtLeast(0.01f)
            val newX2d = star.x3d * scaleFactor + centerX
            val newY2d = star.y3d * scaleFactor + centerY

            star.screenRadius = (2f * scaleFactor).coerceAtLeast(0.5f)
                .coerceAtMost(8f) // Base radius, scaled by perspective, capped

            // Update previous position for trails based on current position before this frame's update
            if (star.prevX2d == 0f && star.prevY2d == 0f) { // First time this star is processed in run()
                star.prevX2d = newX2d
                star.prevY2d = newY2d
            } else {
                // Extrapolate a point *behind* the star's current position.
                // The trail gets longer as the star gets faster (when chargePercent is high).
                star.prevX2d = star.currentX2d - (newX2d - star.currentX2d) * currentTrailLengthInZ * currentWarpSpeed * 0.1f
                star.prevY2d = star.currentY2d - (newY2d - star.currentY2d) * currentTrailLengthInZ * currentWarpSpeed * 0.1f
            }
            star.currentX2d = newX2d
            star.currentY2d = newY2d
        }

        invalidate() // Request a redraw

        // Loop control logic
        if (animationRunning || isCurrentlyCharging || chargePercent > 0.01f) {
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        } else {
            animationRunning = false // Explicitly ensure it's off if loop naturally ends
            Log.d("StarfieldView", "Run: Loop ending as conditions not met.")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw opaque background to clear previous frame
        canvas.drawPaint(backgroundPaint) // Fills with black

        // --- Draw Special Glow for High Charge ---
        if (chargePercent > 0.7f) { // Start glow effect at 70% charge
            val glowIntensity =
                ((chargePercent - 0.7f) / 0.3f * 150).toInt().coerceIn(0, 150) // Alpha max 150
            val glowSize =
                width * 0.2f * chargePercent // Glow grows with charge, relative to view width
            destinationGlowPaint.color =
                ColorUtils.setAlphaComponent(destinationGlowColor, glowIntensity)
            // The blur radius follows the glow size, so a new filter is made each frame; with a
            // zero-width view the radius would be zero.
            destinationGlowPaint.maskFilter =
                BlurMaskFilter(glowSize * 0.8f, BlurMaskFilter.Blur.NORMAL)

            canvas.drawCircle(centerX, centerY, glowSize, destinationGlowPaint)
            // Draw a brighter core when almost full and charging
            if (chargePercent >= 0.98f && isCurrentlyCharging) {
                starPaint.color = Color.WHITE
                starPaint.alpha = 255
                canvas.drawCircle(centerX, centerY, width * 0.02f, starPaint)
            }
        }

        // --- Draw Stars ---
        stars.forEach { star ->
            // Z-value to alpha: further stars are dimmer
            // z3d ranges from maxDepthZ (far) to 1f (near, about to be reset)
            val depthAlpha =
                (1f - (star.z3d / maxDepthZ).coerceIn(0f, 1f)) * 255 // Linear fade based on depth
            // Stars never drop below alpha 50, so even the farthest star stays faintly visible.
            val alpha = depthAlpha.toInt().coerceIn(50, 255) // Don't make them completely invisible

            // Trail width based on screen radius, already scaled for perspective
            // Amplified further when charging fast
            val finalDotSize =
                star.screenRadius * 1.5f * (1 + chargePercent * 2f) * (if (isCurrentlyCharging) 1.2f else 0.8f)

            // Reset stars are always at maxDepthZ, so this test mostly excludes depths that
            // projected too close.
            if (star.z3d > 1f) { // Only draw if not about to be reset
                // Draw Trail (motion blur effect)
                if (isCurrentlyCharging || chargePercent > 0.05f) { // Only draw trails if somewhat charged
                    // Trails shorter than 0.1 pixel in both directions are skipped.
                    if (abs(star.currentX2d - star.prevX2d) > 0.1f || abs(star.currentY2d - star.prevY2d) > 0.1f) { // Avoid drawing very short trails
                        trailPaint.color = star.color
                        trailPaint.alpha = (alpha * 0.7f).toInt() // Trails slightly more transparent
                        trailPaint.strokeWidth = finalDotSize.coerceAtLeast(1f) // Trail width
                        canvas.drawLine(
                            star.prevX2d, star.prevY2d,
                            star.currentX2d, star.currentY2d,
                            trailPaint
                        )
                    }
                }
                // Draw Star Dot
                starPaint.color = star.color
                starPaint.alpha = alpha
                canvas.drawCircle(star.currentX2d, star.currentY2d, star.screenRadius.coerceAtLeast(0.5f), starPaint)
            }
        }
    }
}
