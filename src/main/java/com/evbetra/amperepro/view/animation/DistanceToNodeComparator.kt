/*
 * Compares nodes by their straight-line distance from a fixed reference node, so sorting puts the
 * nearest first; equal distances compare as 0.
 */
package com.evbetra.amperepro.view.animation

import com.evbetra.amperepro.view.animation.CircuitBoardActivationView.Node
import kotlin.math.hypot

/**
 * Orders by Euclidean distance from the given node.
 */
class DistanceToNodeComparator(
    private val node: Node
) : Comparator<Node> {
    override fun compare(o1: Node, o2: Node): Int {
        val d1: Float = hypot(node.x - o1.x, node.y - o1.y)
        val d2: Float = hypot(node.x - o2.x, node.y - o2.y)
        return d1.compareTo(d2)
    }
}
