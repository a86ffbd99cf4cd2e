// Stand-in for MPAndroidChart (not served by the registries here): only the members this app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.round

/**
 * Draws its data sets' lines (and fills) scaled into the view over the visible x range, with axes,
 * grid, labels, description and legend. Touch settings are kept but not acted on.
 */
class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: LineData? = null
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val description = Description()
    val legend = Legend()
    var isDragEnabled = true
    var borderColor = Color.BLACK
    private var touchEnabled = true
    private var scaleEnabled = true
    private var pinchZoom = false
    private var drawGridBackground = false
    private var drawBorders = false
    private var visibleXRangeMaximum = Float.MAX_VALUE
    private var viewLeftX = Float.NaN

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val defaultFormatter = object : ValueFormatter() {}

    fun clear() {
        data = null
        invalidate()
    }

    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }

    fun setScaleEnabled(enabled: Boolean) { scaleEnabled = enabled }

    fun setPinchZoom(enabled: Boolean) { pinchZoom = enabled }

    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }

    fun setDrawBorders(enabled: Boolean) { drawBorders = enabled }

    fun setVisibleXRangeMaximum(range: Float) { visibleXRangeMaximum = range }

    /** Puts x at the left edge of the view, as far as the data reaches. */
    fun moveViewToX(x: Float) {
        viewLeftX = x
        invalidate()
    }

    /** The x range drawn: at most visibleXRangeMaximum wide, starting at moveViewToX's x. */
    private fun visibleXRange(): ClosedFloatingPointRange<Float> {
        val entries = data?.dataSets?.flatMap { it.entries }.orEmpty()
        if (entries.isEmpty()) return 0f..1f
        val min = entries.minOf { it.x }
        val max = entries.maxOf { it.x }
        val width = minOf(max - min, visibleXRangeMaximum)
        val left = if (viewLeftX.isNaN()) min else viewLeftX.coerceIn(min, max - width)
        return left..left + width
    }

    /**
     * This stub scales text sizes by the font scale (scaledDensity). MPAndroidChart instead
     * converts a component's text size as dp, with the plain density.
     */
    private fun sp(value: Float) = value * resources.displayMetrics.scaledDensity

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets?.filter { it.entries.isNotEmpty() }.orEmpty()
        if (sets.isEmpty()) {
            paint.color = Color.rgb(247, 189, 51)
            paint.textSize = sp(12f)
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText("No chart data available.", width / 2f, height / 2f, paint)
            return
        }
        val xRange = visibleXRange()
        val visible = sets.flatMap { set -> set.entries.filter { it.x in xRange } }.ifEmpty { sets.flatMap { it.entries } }
        var yMin = axisLeft.axisMinimum.takeUnless { it.isNaN() } ?: visible.minOf { it.y }
        var yMax = axisLeft.axisMaximum.takeUnless { it.isNaN() } ?: visible.maxOf { it.y }
        if (yMin == yMax) { yMin -= 1f; yMax += 1f }

        val gap = 4 * density
        val labelWidth = { axis: YAxis ->
            if (axis.isEnabled && axis.isDrawLabelsEnabled) {
                paint.textSize = sp(axis.textSize)
                axisValues(axis, yMin, yMax).maxOf { paint.measureText(axis.valueFormatter.getFormattedValue(it)) } + gap
            } else 0f
        }
        val legendHeight = if (legend.isEnabled) sp(legend.textSize) + 2 * gap else 0f
        val xLabelHeight = if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) sp(xAxis.textSize) + gap else 0f
        val left = paddingLeft + gap + labelWidth(axisLeft)
        val right = width - paddingRight - gap - labelWidth(axisRight)
        val top = paddingTop + gap + sp(axisLeft.textSize) / 2
        val bottom = height - paddingBottom - gap - legendHeight - xLabelHeight
        if (right <= left || bottom <= top) return
        val px = { x: Float -> left + (x - xRange.start) / maxOf(xRange.endInclusive - xRange.start, 1e-6f) * (right - left) }
        val py = { y: Float -> bottom - (y - yMin) / (yMax - yMin) * (bottom - top) }

        if (drawGridBackground) {
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(240, 240, 240)
            canvas.drawRect(left, top, right, bottom, paint)
        }
        drawYAxis(canvas, axisLeft, yMin, yMax, left, right, top, bottom, py, true)
        drawYAxis(canvas, axisRight, yMin, yMax, left, right, top, bottom, py, false)
        drawXAxis(canvas, xRange, left, right, top, bottom, px)

        canvas.save()
        canvas.clipRect(left, top, right, bottom)
        for (set in sets) drawDataSet(canvas, set, px, py, bottom)
        canvas.restore()

        if (drawBorders) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = density
            paint.color = borderColor
            canvas.drawRect(left, top, right, bottom, paint)
        }
        paint.style = Paint.Style.FILL
        val descriptionText = description.text
        if (description.isEnabled && !descriptionText.isNullOrEmpty()) {
            paint.color = description.textColor
            paint.textSize = sp(description.textSize)
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText(descriptionText, right - gap, bottom - gap, paint)
        }
        if (legend.isEnabled) drawLegend(canvas, sets, left, height - paddingBottom - gap)
    }

    /**
     * About five labels at multiples of a round step (one significant digit, over 5 goes to 10);
     * the axis's default labels carry as many decimals as the step needs.
     */
    private fun axisValues(axis: AxisBase, min: Float, max: Float): List<Float> {
        val raw = maxOf((max - min) / 5.0, 1e-6)
        val magnitude = 10.0.pow(floor(log10(raw)))
        val digit = round(raw / magnitude)
        val step = maxOf(if (digit > 5) 10 * magnitude else digit * magnitude, axis.granularity.toDouble())
        axis.decimals = if (step < 1) ceil(-log10(step) - 1e-9).toInt() else 0
        val first = ceil(min / step) * step
        return generateSequence(0) { it + 1 }.map { (first + it * step).toFloat() }.takeWhile { it <= max + step / 100 }.toList()
    }

    private fun drawYAxis(canvas: Canvas, axis: YAxis, yMin: Float, yMax: Float, left: Float, right: Float,
                          top: Float, bottom: Float, py: (Float) -> Float, isLeft: Boolean) {
        if (!axis.isEnabled) return
        val edge = if (isLeft) left else right
        paint.strokeWidth = density
        for (value in axisValues(axis, yMin, yMax)) {
            val y = py(value)
            if (axis.isDrawGridLinesEnabled) {
                paint.color = Color.LTGRAY
                canvas.drawLine(left, y, right, y, paint)
            }
            if (axis.isDrawLabelsEnabled) drawLabel(canvas, axis, value, edge, y, if (isLeft) Paint.Align.RIGHT else Paint.Align.LEFT)
        }
        if (axis.isDrawAxisLineEnabled) {
            paint.color = Color.GRAY
            canvas.drawLine(edge, top, edge, bottom, paint)
        }
    }

    private fun drawXAxis(canvas: Canvas, range: ClosedFloatingPointRange<Float>, left: Float, right: Float,
                          top: Float, bottom: Float, px: (Float) -> Float) {
        if (!xAxis.isEnabled) return
        paint.strokeWidth = density
        for (value in axisValues(xAxis, range.start, range.endInclusive)) {
            val x = px(value)
            if (xAxis.isDrawGridLinesEnabled) {
                paint.color = Color.LTGRAY
                canvas.drawLine(x, top, x, bottom, paint)
            }
            // This stub always puts the x labels under the plot, whatever xAxis.position says.
            // MPAndroidChart places them by position, and its default of TOP puts them above.
            if (xAxis.isDrawLabelsEnabled) drawLabel(canvas, xAxis, value, x, bottom + sp(xAxis.textSize), Paint.Align.CENTER)
        }
        if (xAxis.isDrawAxisLineEnabled) {
            paint.color = Color.GRAY
            canvas.drawLine(left, bottom, right, bottom, paint)
        }
    }

    private fun drawLabel(canvas: Canvas, axis: AxisBase, value: Float, x: Float, y: Float, align: Paint.Align) {
        paint.style = Paint.Style.FILL
        paint.color = axis.textColor
        paint.textSize = sp(axis.textSize)
        paint.textAlign = align
        val gap = if (align == Paint.Align.RIGHT) -2 * density else if (align == Paint.Align.LEFT) 2 * density else 0f
        canvas.drawText(axis.valueFormatter.getFormattedValue(value), x + gap, y, paint)
    }

    private fun drawDataSet(canvas: Canvas, set: LineDataSet, px: (Float) -> Float, py: (Float) -> Float, bottom: Float) {
        val sorted = set.entries.sortedBy { it.x }
        val points = sorted.map { px(it.x) to py(it.y) }
        val line = Path()
        points.forEachIndexed { i, (x, y) ->
            if (i == 0) line.moveTo(x, y) else {
                val (lastX, lastY) = points[i - 1]
                when (set.mode) {
                    LineDataSet.Mode.LINEAR -> line.lineTo(x, y)
                    LineDataSet.Mode.STEPPED -> { line.lineTo(x, lastY); line.lineTo(x, y) }
                    else -> {
                        // This stub draws both CUBIC_BEZIER and HORIZONTAL_BEZIER with control
                        // points at the horizontal midpoint. In MPAndroidChart only
                        // HORIZONTAL_BEZIER works this way, while CUBIC_BEZIER uses the
                        // neighbouring points and the set's cubic intensity.
                        val midX = (lastX + x) / 2
                        line.cubicTo(midX, lastY, midX, y, x, y)
                    }
                }
            }
        }
        if (set.isDrawFilledEnabled) {
            val fill = Path(line).apply {
                lineTo(points.last().first, bottom)
                lineTo(points.first().first, bottom)
                close()
            }
            val drawable = set.fillDrawable
            if (drawable != null) {
                canvas.save()
                canvas.clipPath(fill)
                drawable.setBounds(points.first().first.toInt(), 0, points.last().first.toInt(), bottom.toInt())
                drawable.draw(canvas)
                canvas.restore()
            } else {
                paint.style = Paint.Style.FILL
                paint.color = set.fillColor
                paint.alpha = set.fillAlpha
                canvas.drawPath(fill, paint)
                paint.alpha = 255
            }
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = set.lineWidth * density
        paint.color = set.color
        canvas.drawPath(line, paint)
        paint.style = Paint.Style.FILL
        for ((i, point) in points.withIndex()) {
            val (x, y) = point
            if (set.isDrawCirclesEnabled) {
                paint.color = set.circleColor
                // Circles here are a fixed 4 dp with a 2 dp hole. MPAndroidChart's line data sets
                // default to 8 dp and 4 dp, and let both radii be set.
                canvas.drawCircle(x, y, 4 * density, paint)
                paint.color = set.circleHoleColor
                canvas.drawCircle(x, y, 2 * density, paint)
            }
            if (set.isDrawValuesEnabled) {
                paint.color = set.valueTextColor
                paint.textSize = sp(set.valueTextSize)
                paint.textAlign = Paint.Align.CENTER
                val text = (set.valueFormatter ?: defaultFormatter).getFormattedValue(sorted[i].y)
                canvas.drawText(text, x, y - 6 * density, paint)
            }
        }
    }

    private fun drawLegend(canvas: Canvas, sets: List<LineDataSet>, left: Float, baseline: Float) {
        paint.style = Paint.Style.FILL
        paint.textSize = sp(legend.textSize)
        paint.textAlign = Paint.Align.LEFT
        val box = paint.textSize * 0.8f
        var x = left
        for (set in sets) {
            paint.color = set.color
            canvas.drawRect(x, baseline - box, x + box, baseline, paint)
            x += box + 4 * density
            val label = set.label.orEmpty()
            paint.color = legend.textColor
            canvas.drawText(label, x, baseline, paint)
            x += paint.measureText(label) + 12 * density
        }
    }
}
