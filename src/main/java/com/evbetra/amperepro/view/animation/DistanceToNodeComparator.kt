package com.evbetra.amperepro.view.animation

import com.evbetra.amperepro.view.animation.CircuitBoardActivationView.Node
import java.util.Comparator
import kotlin.math.hypot

/**
 * Orders by Euclidean distance from the given node; the type parameter is unchecked and any
 * non-Node argument throws ClassCastException.
 */
class DistanceToNodeComparator<T>(
    private val node: Node
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val n1Node: Node = o1 as Node
        val n2Node: Node = o2 as Node
        val d1: Float = hypot(node.x - n1Node.x, node.y - n1Node.y)
        val d2: Float = hypot(node.x - n2Node.x, node.y - n2Node.y)
        return d1.compareTo(d2)
    }
}
