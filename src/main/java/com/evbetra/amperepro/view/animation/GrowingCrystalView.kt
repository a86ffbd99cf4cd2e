/*
 * Draws translucent crystal shards that grow upward from the bottom centre of the view, with the
 * number and size of shards set by a charge level. setChargeLevel turns a percentage into a 0..1
 * fraction and starts two loops: a 20 ms Handler loop (run) and an endless pulse ValueAnimator.
 * updateCrystalFormation decides how many root branches exist and what size each segment should
 * reach. On each tick, run moves every segment's currentSizeFactor toward its target, rebuilds its
 * triangle Path and removes shrunk inactive branches; onDraw then fills and strokes those paths.
 * The handler uses the main looper and the animator calls back there, so all shared state is read
 * and written on the UI thread.
 */
package com.evbetra.amperepro.view.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

class GrowingCrystalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * One shard of a branch, drawn as a triangle. length and width are full-size pixel values that
     * get scaled by currentSizeFactor. angle is in degrees with 0 pointing right and -90 straight
     * up, because canvas y grows downward. run rewrites tipPoint on every tick.
     */
    private data class CrystalSegment(
        val path: Path = Path(),
        var currentSizeFactor: Float = 0f,
        var targetSizeFactor: Float = 1f,
        var baseColor: Int,
        var angle: Float,
        var length: Float,
        var width: Float,
        var parentAttachPoint: PointF,
        var tipPoint: PointF = PointF(),
        var generation: Int
    )

    /**
     * The root segment is at index 0 and children are appended after it. Once isActive is false
     * the branch no longer sprouts, and run deletes it after it has shrunk away.
     */
    private data class CrystalBranch(
        val segments: MutableList<CrystalSegment> = mutableListOf(),
        var isActive: Boolean = true
    )

    private val crystalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val crystalStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()

    /**
     * Order matters: shrinking deactivates branches by index from targetRootCount upward, so the
     * most recently added roots are the first to go.
     */
    private val crystals = mutableListOf<CrystalBranch>()
    /**
     * Always a fraction in 0..1, never a raw percentage.
     */
    private var chargePercent = 0f
    private var isCurrentlyCharging = false

    private var animationRunning = false
    /**
     * Bound to the main looper, so run never overlaps onDraw or the pulse listener.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The bottom-centre point where every root branch is anchored; onSizeChanged sets it.
     */
    private var baseGrowthPoint = PointF()
    private var pulseAnimator: ValueAnimator? = null
    private var currentPulseFactor = 1.0f  // Giá trị pulse hiện tại

    /**
     * Danh sách màu sắc có thể sử dụng cho các tinh thể băng.
     */
    var crystalColors = listOf(
        Color.parseColor("#A0ADD8E6"),
        Color.parseColor("#A0B0E0E6"),
        Color.parseColor("#A0AFEEEE"),
        Color.parseColor("#A0E0FFFF")
    )

    /**
     * Màu viền ngoài cho các tinh thể băng.
     */
    var crystalStrokeColor = Color.argb(200, 230, 240, 255)

    /**
     * Số tầng tối đa mà một nhánh tinh thể có thể phát triển.
     */
    var maxGenerations = 3

    /**
     * Tỷ lệ chiều dài gốc của tinh thể so với chiều cao của View.
     */
    var baseCrystalLengthRatio = 0.15f

    /**
     * Tỷ lệ chiều rộng gốc của tinh thể so với chiều cao của View.
     */
    var baseCrystalWidthRatio = 0.03f

    /**
     * Tốc độ phát triển/thu hẹp của tinh thể.
     * Giá trị lớn hơn làm cho hiệu ứng diễn ra nhanh hơn.
     */
    var growthSpeed = 0.03f

    /**
     * Đặt biên độ thay đổi kích thước tối đa của hiệu ứng pulse.
     * Giá trị 0.1f có nghĩa là pulse kích thước thay đổi tối đa +/- 10%.
     */
    var pulseMagnitude = 0.05f

    /**
     * The stroke width set here is only a start value, because onDraw overwrites it for every
     * segment.
     */
    init {
        backgroundPaint.setColor(Color.parseColor("#0A0A1A"))
        crystalPaint.style = Paint.Style.FILL
        crystalStrokePaint.style = Paint.Style.STROKE
        crystalStrokePaint.strokeWidth = 1.5f
        crystalStrokePaint.setColor(crystalStrokeColor)
        crystalStrokePaint.strokeJoin = Paint.Join.ROUND
    }

    /**
     * Every segment's lengths and anchor depend on the view size, so a resize discards all
     * crystals and, if there is any charge or charging, regrows them at the new scale.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        baseGrowthPoint = PointF(w / 2f, h.toFloat())
        crystals.clear()
        if (chargePercent > 0 || isCurrentlyCharging) {
            updateCrystalFormation(isGrowing = true)
        }
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Out-of-range input is clamped first, e.g. 150 becomes 1.0 and -5 becomes 0.0.
        val newChargePercent = percentage.coerceIn(0, 100) / 100f
        val oldChargePercent = chargePercent
        isCurrentlyCharging = isCharging
        chargePercent = newChargePercent

        // The tick loop is started only for a non-zero charge, so a view fed only 0 stays idle.
        if (!animationRunning && newChargePercent > 0) {
            startAnimation()
        }

        startPulseAnimation()
        if (isCurrentlyCharging && chargePercent > 0) {
            startPulseAnimation()
        } else {
            stopPulseAnimation()
        }

        // Rebuilds when the fraction moved by more than 0.01, or when charging starts with nothing
        // drawn. The growing flag follows the direction of the change.
        if (abs(newChargePercent - oldChargePercent) > 0.01f || (isCurrentlyCharging && crystals.isEmpty() && chargePercent > 0f)) {
            updateCrystalFormation(newChargePercent > oldChargePercent)
        } else if (!isCurrentlyCharging && oldChargePercent > newChargePercent) {
            updateCrystalFormation(isGrowing = false)
        }
        invalidate()
    }

    /**
     * Root count scales with charge and is floored to at least one whenever there is any charge.
     * For example, 0.45 × 8 = 3.6 gives 3 roots, 0.05 gives 0.4, which is raised to 1, and 0.0
     * gives 0.
     */
    private fun updateCrystalFormation(isGrowing: Boolean) {
        val maxPossibleRoots = 8
        val targetRootCount = (chargePercent * maxPossibleRoots).toInt().coerceAtLeast(if (chargePercent > 0f) 1 else 0)

        if (isGrowing) {
            while (crystals.size < targetRootCount && crystals.size < maxPossibleRoots + 2) {
                val newBranch = createCrystalBranch(baseGrowthPoint, 0)
                crystals.add(newBranch)
            }
            crystals.forEach { branch ->
                if (branch.isActive && Random.nextFloat() < chargePercent * 0.6f) {
                    tryGrowBranch(branch)
                }
                branch.segments.forEach {
                    it.targetSizeFactor = 1f
                }
            }
        } else {
            if (crystals.size > targetRootCount) {
                // Surplus branches shrink to zero and are marked inactive, so run can remove them
                // once they have vanished.
                for (i in targetRootCount until crystals.size) {
                    if (i < crystals.size) {
                        crystals[i].isActive = false
                        crystals[i].segments.forEach { it.targetSizeFactor = 0f }
                    }
                }
            }
            for (i in 0 until targetRootCount.coerceAtMost(crystals.size)) {
                crystals[i].segments.forEach {
                    // Kept roots shrink in proportion to charge, with a 0.05 floor so they stay
                    // visible. At 0.3 charge, segments settle at 30% of full size.
                    it.targetSizeFactor = chargePercent.coerceAtLeast(0.05f)
                }
            }
        }
    }

    private fun createCrystalBranch(startPoint: PointF, generation: Int): CrystalBranch {
        val branch = CrystalBranch()
        // For roots this gives -170..-10 degrees, a fan from up-left to up-right.
        val primarySegmentAngle: Float = if (generation == 0) {
            -90f + Random.nextFloat() * 160 - 80  // Góc theo chiều kim đồng hồ 9 giờ đến 3 giờ
        } else {
            Random.nextFloat() * 90 - 45
        }
        val rootSegment = createCrystalSegment(startPoint, primarySegmentAngle, generation)
        branch.segments.add(rootSegment)
        return branch
    }

    /**
     * A segment qualifies as a parent only if it is below maxGenerations, already more than 60%
     * grown, and passes a 40% coin toss. The child leans within ±35 degrees of the parent. The
     * deepest generation that can appear equals maxGenerations.
     */
    private fun tryGrowBranch(branch: CrystalBranch) {
        if (!branch.isActive) return

        // Chọn ngẫu nhiên một đoạn đủ lớn, chưa đạt số tầng tối đa, để mọc nhánh con
        val candidates = branch.segments.filter {
            it.generation < maxGenerations &&
                    it.currentSizeFactor > 0.6f &&
                    Random.nextFloat() < 0.4f
        }.shuffled()

        if (candidates.isNotEmpty()) {
            val parentSegment = candidates.first()
            val newSegmentAngle = parentSegment.angle + (Random.nextFloat() * 70 - 35)
            // The child anchors at the parent's tip as it is at this moment. The tip is copied in
            // createCrystalSegment, so the child does not follow later size or pulse changes of
            // the parent.
            val newSegment = createCrystalSegment(
                parentSegment.tipPoint,
                newSegmentAngle,
                parentSegment.generation + 1
            )
            branch.segments.add(newSegment)
        }
    }

    private fun createCrystalSegment(
        attachPoint: PointF,
        angleDegrees: Float,
        generation: Int
    ): CrystalSegment {
        // Sizes come from height, so they are zero before layout. pow binds only to (generation +
        // 1). With height 1000, a root is 105–180 px long, and generation 1 divides that by 2^0.6
        // ≈ 1.52, giving about 69–119 px.
        val baseLength = height * baseCrystalLengthRatio
        val segmentLength =
            baseLength * (0.7f + Random.nextFloat() * 0.5f) / (generation + 1).toFloat()
                .pow(0.6f)

        val baseWidth = height * baseCrystalWidthRatio
        // With height 1000 the base width is 30, a root is 18–30 px wide, and generation 1 divides
        // that by 2^0.4 ≈ 1.32, giving about 13.6–22.7 px.
        val segmentWidth =
            baseWidth * (0.6f + Random.nextFloat() * 0.4f) / (generation + 1).toFloat()
                .pow(0.4f)

        // Picked once per segment, so changing crystalColors affects only new segments. An empty
        // list makes Random.nextInt(0) throw.
        val color = crystalColors[Random.nextInt(crystalColors.size)]

        return CrystalSegment(
            baseColor = color,
            angle = angleDegrees,
            length = segmentLength,
            width = segmentWidth,
            parentAttachPoint = PointF(attachPoint.x, attachPoint.y),
            generation = generation
        )
    }

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        // Builds the first formation only when the view is already measured, because segment sizes
        // come from height.
        if (crystals.isEmpty() && width > 0 && height > 0 && chargePercent > 0) {
            updateCrystalFormation(true)
        }
        // Posts run right away rather than after the 20 ms delay.
        handler.post(this)
    }

    fun stopAnimation() {
        animationRunning = false
        handler.removeCallbacks(this)
        stopPulseAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private fun startPulseAnimation() {
        // Cancels any previous animator so repeated calls never leave two pulses writing
        // currentPulseFactor.
        pulseAnimator?.cancel()
        val pulseStart = 1.0f - pulseMagnitude
        val pulseEnd = 1.0f + pulseMagnitude
        // With the default magnitude the factor swings 0.95 → 1.05 → 0.95 every 1200 ms, and it
        // redraws only while charging.
        pulseAnimator = ValueAnimator.ofFloat(pulseStart, pulseEnd, pulseStart).apply {
            duration = 1200L
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                currentPulseFactor = animation.animatedValue as Float
                if (isCurrentlyCharging) {
                    invalidate()
                }
            }
            start()
        }
    }

    private fun stopPulseAnimation() {
        pulseAnimator?.cancel()
        pulseAnimator = null
        // Resetting to 1.0 lets geometry return to unscaled size on the next tick.
        currentPulseFactor = 1.0f
        invalidate()
    }

    override fun run() {
        var needsInvalidateDueToSizeChange = false
        val inactiveBranches = mutableListOf<CrystalBranch>()

        crystals.forEach { branch ->
            var branchIsFullyGrown = true
            branch.segments.forEach { segment ->
                val previousSizeFactor = segment.currentSizeFactor
                if (segment.currentSizeFactor < segment.targetSizeFactor) {
                    // Grows by growthSpeed per 20 ms tick, so 0 to 1 takes about 34 ticks (0.68 s)
                    // at the default 0.03.
                    segment.currentSizeFactor =
                        (segment.currentSizeFactor + growthSpeed).coerceAtMost(segment.targetSizeFactor)
                } else if (segment.currentSizeFactor > segment.targetSizeFactor) {
                    // Shrinking is 1.5 times faster, 0.045 per tick by default, and stops exactly
                    // at the target.
                    segment.currentSizeFactor = (segment.currentSizeFactor - growthSpeed * 1.5f)
                        .coerceAtLeast(segment.targetSizeFactor)
                }

                if (abs(segment.currentSizeFactor - previousSizeFactor) > 0.001f) {
                    needsInvalidateDueToSizeChange = true
                }

                // branchIsFullyGrown stays true only if every segment is at or below 0.01.
                if (segment.currentSizeFactor > 0.01f) {
                    branchIsFullyGrown = false
                }

                segment.path.reset()
                val effectiveLength = segment.length * segment.currentSizeFactor * (if (isCurrentlyCharging) currentPulseFactor else 1.0f)
                val effectiveWidth = segment.width * segment.currentSizeFactor * (if (isCurrentlyCharging) currentPulseFactor else 1.0f)
                val angleRad = Math.toRadians(segment.angle.toDouble()).toFloat()

                segment.tipPoint.x = segment.parentAttachPoint.x + effectiveLength * cos(angleRad)
                segment.tipPoint.y = segment.parentAttachPoint.y + effectiveLength * sin(angleRad)

                // The triangle has its base through the anchor and its apex at the tip. With
                // anchor (500,1000), angle -90, length 100 and width 20, the points are
                // (500,1000), (510,1000), (500,900) and (490,1000).
                segment.path.moveTo(segment.parentAttachPoint.x, segment.parentAttachPoint.y)
                val perpAngleRad1 = angleRad + Math.PI.toFloat() / 2
                segment.path.lineTo(
                    segment.parentAttachPoint.x + effectiveWidth / 2 * cos(perpAngleRad1),
                    segment.parentAttachPoint.y + effectiveWidth / 2 * sin(perpAngleRad1)
                )
                segment.path.lineTo(segment.tipPoint.x, segment.tipPoint.y)
                val perpAngleRad2 = angleRad - Math.PI.toFloat() / 2
                segment.path.lineTo(
                    segment.parentAttachPoint.x + effectiveWidth / 2 * cos(perpAngleRad2),
                    segment.parentAttachPoint.y + effectiveWidth / 2 * sin(perpAngleRad2)
                )
                segment.path.close()
            }
            // A branch is removed only when it is inactive, fully shrunk and every target is
            // zero-ish, so a branch retargeted to grow is kept.
            if (branchIsFullyGrown && !branch.isActive) {
                if (branch.segments.all { it.targetSizeFactor <= 0.01f }) {
                    inactiveBranches.add(branch)
                }
            }
        }

        if (inactiveBranches.isNotEmpty()) {
            crystals.removeAll(inactiveBranches)
            needsInvalidateDueToSizeChange = true
        }

        if (needsInvalidateDueToSizeChange) {
            invalidate()
        } else if (isCurrentlyCharging && pulseAnimator?.isRunning == true) {
            invalidate()
        }

        // The loop keeps rescheduling itself every 20 ms while crystals remain, even after
        // stopAnimation cleared the flag. It ends only once the list is empty.
        if (animationRunning || crystals.isNotEmpty()) {
            handler.postDelayed(this, 20L)
        } else {
            animationRunning = false
        }
    }

    /**
     * Draws the paths built by the latest run tick; here only the shader and stroke change. Higher
     * generations are drawn first so roots land on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        crystals.forEach { branch ->
            branch.segments.sortedByDescending { it.generation }.forEach { segment ->
                if (segment.currentSizeFactor > 0.01f) {
                    val effectiveLength = segment.length * segment.currentSizeFactor * (if (isCurrentlyCharging) currentPulseFactor else 1.0f)
                    val angleRad = Math.toRadians(segment.angle.toDouble()).toFloat()

                    val tipX = segment.parentAttachPoint.x + effectiveLength * cos(angleRad)
                    val tipY = segment.parentAttachPoint.y + effectiveLength * sin(angleRad)

                    // The gradient goes from the anchor to the tip. setAlphaComponent replaces the
                    // colours' own alpha, so at size 0.5 the base alpha is 115 and the tip alpha
                    // is 50.
                    crystalPaint.shader = LinearGradient(
                        segment.parentAttachPoint.x, segment.parentAttachPoint.y,
                        tipX, tipY,
                        ColorUtils.setAlphaComponent(
                            segment.baseColor,
                            (230 * segment.currentSizeFactor).toInt().coerceIn(0, 230)
                        ),
                        ColorUtils.setAlphaComponent(
                            segment.baseColor,
                            (100 * segment.currentSizeFactor).toInt().coerceIn(0, 100)
                        ),
                        Shader.TileMode.CLAMP
                    )
                    canvas.drawPath(segment.path, crystalPaint)

                    crystalStrokePaint.alpha = (200 * segment.currentSizeFactor).toInt().coerceIn(0, 200)
                    // The stroke thins with size but never drops below 0.5 px.
                    crystalStrokePaint.strokeWidth =
                        (1.5f * segment.currentSizeFactor * (if (isCurrentlyCharging) currentPulseFactor else 1.0f)).coerceAtLeast(0.5f)
                    canvas.drawPath(segment.path, crystalStrokePaint)
                }
            }
        }
    }
}
