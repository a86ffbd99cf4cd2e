package com.evbetra.amperepro.view.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * A circuit board whose solder points light up outward from the power input at the bottom as the
 * charge rises, with a pulse running through the lit points in board order.
 */
class CircuitBoardActivationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    /** A solder point; NodeIdComparator and DistanceToNodeComparator order these. */
    class Node(val id: Int, val x: Float, val y: Float) {
        val links = mutableListOf<Node>()
    }

    private val nodes = mutableListOf<Node>()
    /** Nodes nearest the power input first: the order in which they light up. */
    private var activationOrder = listOf<Node>()

    private var chargePercent = 0f
    private var isCurrentlyCharging = false
    private var pulse = 0f

    private val handler = Handler(Looper.getMainLooper())
    private var animationRunning = false
    private val FRAME_INTERVAL_MS = 16L

    private val backgroundPaint = Paint().apply { color = Color.rgb(5, 16, 12) }
    private val tracePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(28, 62, 46) }
    private val activeTracePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 170, 190) }
    private val nodePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(46, 84, 66) }
    private val activeNodePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 229, 255) }
    private val pulsePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val density = resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            buildBoard(w, h)
            if ((isCurrentlyCharging || chargePercent > 0f) && !animationRunning) startAnimation()
        }
    }

    private fun buildBoard(w: Int, h: Int) {
        // A fixed seed keeps the same board for the same size.
        val random = Random(7)
        val columns = 6
        val rows = 10
        nodes.clear()
        for (row in 0 until rows) {
            for (column in 0 until columns) {
                val x = (column + 0.5f + (random.nextFloat() - 0.5f) * 0.4f) * w / columns
                val y = (row + 0.5f + (random.nextFloat() - 0.5f) * 0.4f) * h / rows
                nodes.add(Node(nodes.size, x, y))
            }
        }
        for (node in nodes) {
            val column = node.id % columns
            if (column < columns - 1 && random.nextFloat() < 0.7f) node.links.add(nodes[node.id + 1])
            if (node.id + columns < nodes.size && random.nextFloat() < 0.7f) node.links.add(nodes[node.id + columns])
        }
        val powerInput = Node(-1, w / 2f, h.toFloat())
        activationOrder = nodes.sortedWith(DistanceToNodeComparator(powerInput))
    }

    fun setChargeLevel(percentage: Int, isCharging: Boolean) {
        chargePercent = percentage.coerceIn(0, 100) / 100f
        isCurrentlyCharging = isCharging
        if ((isCharging || chargePercent > 0f) && !animationRunning && width > 0 && height > 0) {
            startAnimation()
        }
        invalidate()
    }

    private fun startAnimation() {
        if (animationRunning) return
        animationRunning = true
        handler.post(this)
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
        if (!animationRunning) return
        // The pulse moves faster while charging.
        pulse = (pulse + if (isCurrentlyCharging) 0.02f else 0.008f) % 1f
        invalidate()
        handler.postDelayed(this, FRAME_INTERVAL_MS)
    }

    private fun activeNodes(): List<Node> =
        activationOrder.take((activationOrder.size * chargePercent).roundToInt())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(backgroundPaint)
        val active = activeNodes().toSet()
        tracePaint.strokeWidth = 2 * density
        activeTracePaint.strokeWidth = 3 * density
        for (node in nodes) {
            for (link in node.links) {
                val paint = if (node in active && link in active) activeTracePaint else tracePaint
                // Traces run at right angles, as on a board.
                canvas.drawLine(node.x, node.y, link.x, node.y, paint)
                canvas.drawLine(link.x, node.y, link.x, link.y, paint)
            }
        }
        for (node in nodes) {
            if (node in active) {
                canvas.drawCircle(node.x, node.y, 5 * density, activeNodePaint)
            } else {
                canvas.drawCircle(node.x, node.y, 3 * density, nodePaint)
            }
        }
        // The pulse visits the lit nodes in board order.
        val route = active.sortedWith(NodeIdComparator())
        if (route.size > 1) {
            val position = pulse * (route.size - 1)
            val from = route[position.toInt()]
            val to = route[minOf(position.toInt() + 1, route.size - 1)]
            val t = position - position.toInt()
            canvas.drawCircle(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, 3 * density, pulsePaint)
        }
    }
}
