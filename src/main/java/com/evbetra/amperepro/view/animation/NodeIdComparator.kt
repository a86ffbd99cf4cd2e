/*
 * Compares nodes by their id values, so sorting with it puts smaller ids first.
 */
package com.evbetra.amperepro.view.animation

import com.evbetra.amperepro.view.animation.CircuitBoardActivationView.Node

/**
 * Orders nodes by ascending id.
 */
class NodeIdComparator : Comparator<Node> {
    override fun compare(o1: Node, o2: Node): Int {
        return o1.id.compareTo(
            o2.id
        )
    }
}
