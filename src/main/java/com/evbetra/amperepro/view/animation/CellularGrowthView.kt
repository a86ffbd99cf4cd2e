/*
 * Draws a honeycomb of hexagonal cells over a black background, where the share of lit cells
 * follows a charge level passed to setChargeLevel. onSizeChanged rebuilds the grid, the neighbour
 * lists and the cell order used by fillPattern. updateCellsState then marks cells ACTIVATING or
 * DEACTIVATING and sets their target alpha. The view posts itself to a main-thread Handler as a 20
 * ms tick: run advances each cell's alpha and the flow particles, then invalidates, and onDraw
 * paints that state. While charging, a ValueAnimator writes a scale factor that onDraw applies to
 * every cell.
 */
package com.evbetra.amperepro.view.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Implements Runnable so the view itself is the frame tick that startAnimation posts and run
 * reschedules.
 */
class CellularGrowthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    // Пейнты
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cellStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint()
    private val activationPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val flowParticlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Данные клеток
    private val cells = mutableListOf<Cell>()
    /**
     * Hexagon size in pixels; initializeCells halves it to a corner radius of 30, which sets both
     * the path and the grid spacing.
     */
    private var cellSize = 60f
    /**
     * Built once per layout around the origin; onDraw translates the canvas to each cell centre
     * before drawing it.
     */
    private var cellPath = Path()
    /**
     * Charge as a fraction from 0 to 1, derived from the clamped percentage.
     */
    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    /**
     * Set true by startAnimation and cleared only by stopAnimation or run's final branch; while
     * true, run keeps reposting itself.
     */
    private var animationRunning = false

    // Анимация
    private var pulseAnimator: ValueAnimator? = null
    private val flowParticles = mutableListOf<FlowParticle>()
    /**
     * Bound to the main looper, so run, the animator callback and onDraw all touch the cell lists
     * on the same thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Текущий масштаб пульса
    private var currentPulseFactor = 1.0f

    // Настройки (DSL-friendly)
    var inactiveCellColor = Color.argb(50, 80, 80, 80)
    var activeCellStrokeColor = Color.argb(180, 200, 200, 220)
    var activationHighlightColor = Color.WHITE
    /**
     * Unlike the other colours, which are read at draw time, this setter also pushes the value
     * into the particle paint.
     */
    var flowParticleColor = Color.argb(200, 220, 255, 220)
        set(value) { field = value; flowParticlePaint.color = value }
    var colorLowCharge = Color.parseColor("#E57373")
    var colorMidCharge = Color.parseColor("#FFEE58")
    var colorHighCharge = Color.parseColor("#66BB6A")
    /**
     * Read in initializeCells to sort the cells and in updateCellsState to pick candidates, so a
     * new value changes the sort only after the next size change.
     */
    var fillPattern: FillPattern = FillPattern.RANDOM
    /**
     * Read only when the pulse starts; with 0.03 the animator runs 0.97 → 1.03 → 0.97 each second.
     */
    var pulseMagnitude: Float = 0.03f
    /**
     * Per-tick spawn chance is this times chargePercent, e.g. 0.1 × 0.8 = 0.08 every 20 ms.
     */
    var flowParticleFrequency: Float = 0.1f

    /**
     * id is the creation index, but the cells list may be re-sorted afterwards, so ids are not
     * list positions; neighbors stores ids that are resolved with a search.
     */
    private data class Cell(
        val id: Int,
        val centerX: Float,
        val centerY: Float,
        var state: CellState = CellState.INACTIVE,
        var currentAlpha: Int = 0,
        var targetAlpha: Int = 0,
        var activationProgress: Float = 0f,
        var deactivationProgress: Float = 0f,
        val distanceToCenter: Float,
        val neighbors: MutableList<Int> = mutableListOf<Int>()
    )

    /**
     * A cell cycles INACTIVE → ACTIVATING → ACTIVE → DEACTIVATING → INACTIVE; updateCellsState
     * starts the transitions and run completes them.
     */
    private enum class CellState {
        INACTIVE, ACTIVATING, ACTIVE, DEACTIVATING
    }

    /** Паттерны заполнения */
    enum class FillPattern { RANDOM, CENTER_OUT, BOTTOM_UP }

    /**
     * Travels in a straight line between two cell centres; speed is drawn once from 0.03 to 0.06
     * progress per tick, giving a life of about 17 to 34 ticks.
     */
    private data class FlowParticle(
        var startX: Float,
        var startY: Float,
        var endX: Float,
        var endY: Float,
        var progress: Float = 0f,
        var alpha: Int = 255,
        val speed: Float = 0.03f + Random.nextFloat() * 0.03f
    )

    init {
        backgroundPaint.color = Color.BLACK

        cellStrokePaint.style = Paint.Style.STROKE
        cellStrokePaint.strokeWidth = 2f

        activationPaint.style = Paint.Style.FILL

        flowParticlePaint.color = flowParticleColor
        flowParticlePaint.style = Paint.Style.FILL
    }

    /**
     * Any size change discards every cell's state; the new cells start INACTIVE and
     * updateCellsState(true) re-lights them up to the current chargePercent.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != 0 && h != 0) {
            initializeCells(w, h)
            updateCellsState(true)
        }
    }

    /**
     * Clears and rebuilds cellPath, the cell list and the neighbour ids for the given size, then
     * orders the list by fillPattern.
     */
    private fun initializeCells(viewWidth: Int, viewHeight: Int) {
        cells.clear()
        cellPath.reset()
        val radius = cellSize / 2
        // Шестиугольник
        for (i in 0..5) {
            // Starting at −30° puts corners at 90° and 270°, giving a pointy-top hexagon that
            // matches the spacing below.
            val angle = 60.0 * i - 30.0
            val x = cos(Math.toRadians(angle)).toFloat() * radius
            val y = sin(Math.toRadians(angle)).toFloat() * radius
            if (i == 0) cellPath.moveTo(x, y) else cellPath.lineTo(x, y)
        }
        cellPath.close()

        // Pointy-top packing: with radius 30, cells sit about 51.96 px apart in a row and rows sit
        // 45 px apart.
        val horizontalSpacing = sqrt(3.0).toFloat() * radius
        val verticalSpacing = 1.5f * radius
        val centerX = viewWidth / 2f
        val centerY = viewHeight / 2f
        var cellId = 0
        val newCells = mutableListOf<Cell>()

        // Сотовая сетка: нечётные ряды сдвинуты на полшага
        var y = radius
        var row = 0
        // Both loops run past the edges by up to half a cell, so partial cells cover the borders.
        while (y < viewHeight + radius) {
            // Even rows start at half a step (about 25.98 px) and odd rows at a full step, which
            // offsets alternate rows by half a cell.
            var x = if (row % 2 == 0)
                sqrt(3.0).toFloat() * radius / 2
            else
                sqrt(3.0).toFloat() * radius

            while (x < viewWidth + sqrt(3.0).toFloat() * radius / 2) {
                // Distance to the view centre, used later to sort for CENTER_OUT.
                val dist = sqrt((x - centerX).pow(2) + (y - centerY).pow(2))
                val cell = Cell(
                    id = cellId,
                    centerX = x,
                    centerY = y,
                    distanceToCenter = dist
                )
                newCells.add(cell)
                x += horizontalSpacing
                cellId++
            }
            y += verticalSpacing
            row++
        }
        cells.addAll(newCells)

        // Соседи
        for (cell in cells) {
            for (other in cells) {
                if (cell.id != other.id) {
                    val dist = sqrt((cell.centerX - other.centerX).pow(2) + (cell.centerY - other.centerY).pow(2))
                    if (dist < horizontalSpacing * 1.1f) {
                        cell.neighbors.add(other.id)
                    }
                }
            }
        }

        // Порядок паттерна
        when (fillPattern) {
            FillPattern.RANDOM -> {
                // Без сортировки; применим shuffle в updateCellsState при активации
            }
            FillPattern.CENTER_OUT -> {
                if (cells.size > 1) cells.sortBy { it.distanceToCenter }
            }
            FillPattern.BOTTOM_UP -> {
                // Largest y first, so the bottom row lights first.
                if (cells.size > 1) cells.sortByDescending { it.centerY }
            }
        }
    }

    /** Публичный сеттер уровня и состояния зарядки */
    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        // Clamps before scaling, e.g. 150 → 1.0 and −5 → 0.0.
        val newPercent = percentage.coerceIn(0, 100) / 100f
        val oldPercent = chargePercent

        isCurrentlyCharging = isCharging
        chargePercent = newPercent

        // The frame loop starts for any nonzero level, so cells activate while unplugged too.
        if (!animationRunning && newPercent > 0f) {
            startAnimation()
        }

        // The pulse runs only while charging with a nonzero level; otherwise it is cancelled and
        // the scale goes back to 1.
        if (isCurrentlyCharging && chargePercent > 0f) {
            startPulseAnimation()
        } else {
            stopPulseAnimation()
        }

        // A change of one percentage point (0.01) passes the 0.005 threshold. For an unchanged
        // level, the second branch passes false, which takes the decreasing path and only trims
        // excess cells and retunes ACTIVE alpha.
        if (abs(oldPercent - newPercent) > 0.005f) {
            updateCellsState(newPercent > oldPercent)
        } else if (isCurrentlyCharging && cells.any { it.state == CellState.INACTIVE } && chargePercent > 0f) {
            updateCellsState(newPercent > oldPercent)
        } else if (!isCurrentlyCharging && oldPercent > newPercent) {
            updateCellsState(false)
        }

        invalidate()
    }

    /**
     * The target count is the floor of size × chargePercent, e.g. 200 cells at 0.37 gives 74.
     */
    private fun updateCellsState(isIncreasing: Boolean) {
        if (cells.isEmpty()) return
        val targetActiveCells = (cells.size * chargePercent).toInt()
        // ACTIVATING cells count as lit, so repeated calls do not light extra cells while earlier
        // ones are still fading in.
        val currentActiveList = cells.filter { it.state == CellState.ACTIVE || it.state == CellState.ACTIVATING }
        val currentActiveCount = currentActiveList.size

        if (isIncreasing) {
            val cellsToActivateCount = (targetActiveCells - currentActiveCount).coerceAtLeast(0)
            val candidates = when (fillPattern) {
                // DEACTIVATING cells can be reclaimed; their progress resets, so their alpha
                // restarts near zero in run.
                FillPattern.RANDOM -> cells.filter { it.state == CellState.INACTIVE || it.state == CellState.DEACTIVATING }.shuffled()
                else -> cells.filter { it.state == CellState.INACTIVE || it.state == CellState.DEACTIVATING }
            }
            for (cell in candidates.take(cellsToActivateCount)) {
                cell.state = CellState.ACTIVATING
                cell.activationProgress = 0f
                val bright = 255
                cell.targetAlpha = bright
            }
        } else {
            // Non-random patterns dim from the end of the list: the outermost cells first for
            // CENTER_OUT and the top rows first for BOTTOM_UP.
            if (currentActiveCount > targetActiveCells) {
                val cellsToDeactivateCount = (currentActiveCount - targetActiveCells).coerceAtLeast(0)
                val candidates = when (fillPattern) {
                    FillPattern.RANDOM -> currentActiveList.shuffled()
                    else -> currentActiveList.reversed()
                }
                for (cell in candidates.take(cellsToDeactivateCount)) {
                    cell.state = CellState.DEACTIVATING
                    cell.deactivationProgress = 0f
                    cell.targetAlpha = Color.alpha(inactiveCellColor)
                }
            }
            // Only on the decreasing path, ACTIVE cells dim with the level: alpha = 100 + percent
            // × 155, e.g. 0.4 gives 162. run then moves toward that value by 15 per tick.
            if (chargePercent < 1f) {
                for (cell in cells.filter { it.state == CellState.ACTIVE }) {
                    val low = 100
                    val high = 255
                    val alphaRange = high - low
                    cell.targetAlpha = (low + chargePercent * alphaRange).toInt()
                }
            }
        }
    }

    /**
     * The guard keeps the runnable from being posted twice, which would double the tick rate.
     */
    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        handler.post(this)
    }

    /**
     * Stops ticking and the pulse, but leaves cell states as they are.
     */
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
        // Reuses a running animator, so a changed pulseMagnitude applies only after a stop and
        // restart.
        if (pulseAnimator?.isRunning == true) return
        pulseAnimator = ValueAnimator.ofFloat(
            1.0f - pulseMagnitude,
            1.0f + pulseMagnitude,
            1.0f - pulseMagnitude
        ).apply {
            duration = 1000L
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { valueAnimator ->
                currentPulseFactor = valueAnimator.animatedValue as Float
                // Redraws only while charging, because onDraw ignores the factor otherwise.
                if (isCurrentlyCharging) invalidate()
            }
            start()
        }
    }

    private fun stopPulseAnimation() {
        pulseAnimator?.cancel()
        pulseAnimator = null
        // Resetting to 1 keeps cells unscaled until the next pulse starts.
        currentPulseFactor = 1.0f
        invalidate()
    }

    /**
     * One 20 ms frame: step each cell's state and alpha, maybe spawn a particle, move the
     * particles, then redraw and reschedule as needed.
     */
    override fun run() {
        var needsInvalidate = false
        for (cell in cells) {
            val previousState = cell.state
            val previousAlpha = cell.currentAlpha
            when (cell.state) {
                CellState.ACTIVATING -> {
                    // 0.06 per tick reaches 1.0 after 17 ticks, about 340 ms.
                    cell.activationProgress += 0.06f
                    cell.currentAlpha = (cell.activationProgress * 255).toInt().coerceIn(0, 255)
                    if (cell.activationProgress >= 1f) {
                        cell.state = CellState.ACTIVE
                        // Raises alpha to at least 150, even if a low target was set.
                        cell.currentAlpha = cell.targetAlpha.coerceAtLeast(150)
                        cell.activationProgress = 0f
                    }
                }
                CellState.DEACTIVATING -> {
                    // 0.05 per tick takes 20 ticks. Alpha blends from max(target, 100) to the
                    // inactive alpha: at progress 0.5 with the default inactive alpha of 50, that
                    // is 0.5 × 100 + 0.5 × 50 = 75.
                    cell.deactivationProgress += 0.05f
                    cell.currentAlpha =
                        ((1 - cell.deactivationProgress) * cell.targetAlpha.coerceAtLeast(100) + cell.deactivationProgress * Color.alpha(inactiveCellColor)).toInt()
                            .coerceIn(Color.alpha(inactiveCellColor), 255)
                    if (cell.deactivationProgress >= 1f) {
                        cell.state = CellState.INACTIVE
                        cell.currentAlpha = Color.alpha(inactiveCellColor)
                        cell.deactivationProgress = 0f
                    }
                }
                CellState.ACTIVE -> {
                    if (cell.currentAlpha < cell.targetAlpha) {
                        // Moves 15 alpha per tick toward the target without overshooting it.
                        cell.currentAlpha = (cell.currentAlpha + 15).coerceAtMost(cell.targetAlpha)
                    } else if (cell.currentAlpha > cell.targetAlpha) {
                        cell.currentAlpha = (cell.currentAlpha - 15).coerceAtLeast(cell.targetAlpha)
                    }
                }
                CellState.INACTIVE -> {
                    if (cell.currentAlpha != Color.alpha(inactiveCellColor)) {
                        cell.currentAlpha = Color.alpha(inactiveCellColor)
                    }
                }
            }
            if (previousState != cell.state || previousAlpha != cell.currentAlpha) {
                needsInvalidate = true
            }
        }

        // Частицы потока между активными соседями
        if (isCurrentlyCharging && chargePercent > 0.1f &&
            Random.nextFloat() < flowParticleFrequency * chargePercent
        ) {
            val potentialSources = cells.filter { it.state == CellState.ACTIVE && it.neighbors.isNotEmpty() }
            // Caps live particles at 50.
            if (potentialSources.isNotEmpty() && flowParticles.size < 50) {
                val sourceCell = potentialSources.random()
                val targetId = sourceCell.neighbors.randomOrNull()
                if (targetId != null) {
                    // Looks the neighbour up by id, because list positions no longer match ids
                    // after sorting.
                    val targetCell = cells.find { it.id == targetId }
                    if (targetCell != null &&
                        (targetCell.state == CellState.ACTIVE || targetCell.state == CellState.ACTIVATING)
                    ) {
                        flowParticles.add(
                            FlowParticle(
                                startX = sourceCell.centerX,
                                startY = sourceCell.centerY,
                                endX = targetCell.centerX,
                                endY = targetCell.centerY
                            )
                        )
                        needsInvalidate = true
                    }
                }
            }
        }

        val particlesIterator = flowParticles.iterator()
        while (particlesIterator.hasNext()) {
            val p = particlesIterator.next()
            p.progress += p.speed
            // Alpha fades linearly with progress, so a particle disappears as it reaches its
            // target.
            p.alpha = (255 * (1f - p.progress)).toInt().coerceAtLeast(0)
            if (p.progress >= 1f || p.alpha <= 0) {
                particlesIterator.remove()
            }
            // Any live particle forces a redraw, since it moves every tick.
            needsInvalidate = true
        }

        if (needsInvalidate || isCurrentlyCharging && (pulseAnimator?.isRunning == true)) {
            invalidate()
        }

        // Once started, the tick repeats every 20 ms until stopAnimation clears the flag and
        // removes the pending post.
        if (animationRunning || cells.any { it.state != CellState.INACTIVE } || flowParticles.isNotEmpty()) {
            handler.postDelayed(this, 20)
        } else {
            animationRunning = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)

        // Two-segment colour ramp: low → mid over 0–0.5, mid → high over 0.5–1. For example, 0.75
        // gives fraction 0.5, halfway between mid and high.
        val baseActiveColor = if (chargePercent <= 0.5f) {
            val fraction = chargePercent / 0.5f
            ColorUtils.blendARGB(colorLowCharge, colorMidCharge, fraction)
        } else {
            val fraction = (chargePercent - 0.5f) / 0.5f
            ColorUtils.blendARGB(colorMidCharge, colorHighCharge, fraction)
        }

        // The animator runs at any nonzero level, but its scale is applied only above 10%.
        val currentPulse = if (isCurrentlyCharging && chargePercent > 0.1f) currentPulseFactor else 1.0f

        for (cell in cells) {
            // Skips only nearly invisible inactive cells; with the default inactive alpha of 50
            // they are still drawn.
            if (cell.currentAlpha < 5 && cell.state == CellState.INACTIVE) continue

            canvas.save()
            canvas.translate(cell.centerX, cell.centerY)
            // Scaling after the translate grows each hexagon about its own centre.
            canvas.scale(currentPulse, currentPulse)

            val colorForCell = when (cell.state) {
                CellState.INACTIVE -> ColorUtils.setAlphaComponent(inactiveCellColor, cell.currentAlpha)
                CellState.ACTIVATING -> {
                    val formationColor = ColorUtils.blendARGB(
                        baseActiveColor,
                        activationHighlightColor,
                        sin(cell.activationProgress * PI.toFloat())
                    )
                    ColorUtils.setAlphaComponent(formationColor, cell.currentAlpha)
                }
                CellState.ACTIVE -> ColorUtils.setAlphaComponent(baseActiveColor, cell.currentAlpha)
                CellState.DEACTIVATING -> ColorUtils.setAlphaComponent(baseActiveColor, cell.currentAlpha)
            }
            cellPaint.color = colorForCell
            canvas.drawPath(cellPath, cellPaint)

            if (cell.currentAlpha > 10) {
                cellStrokePaint.color = ColorUtils.setAlphaComponent(activeCellStrokeColor, cell.currentAlpha)
                // At scale 1.03 the width is 1.5 + 0.515 = 2.015, capped at 2.5.
                cellStrokePaint.strokeWidth = (1.5f + currentPulse * 0.5f).coerceAtMost(2.5f)
                canvas.drawPath(cellPath, cellStrokePaint)
            }
            // Undoes this cell's translate and scale before the next cell.
            canvas.restore()
        }

        for (particle in flowParticles) {
            val x = particle.startX + (particle.endX - particle.startX) * particle.progress
            val y = particle.startY + (particle.endY - particle.startY) * particle.progress
            flowParticlePaint.alpha = particle.alpha
            // The radius starts at 3 px (60 × 0.05) and shrinks to 1.5 px as progress reaches 1.
            canvas.drawCircle(x, y, cellSize * 0.05f * (1f - particle.progress * 0.5f), flowParticlePaint)
        }
    }
}
