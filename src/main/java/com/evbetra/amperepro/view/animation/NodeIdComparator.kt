package com.evbetra.amperepro.view.animation

import com.evbetra.amperepro.view.animation.CircuitBoardActivationView.Node
import java.util.Comparator

/**
 * Orders nodes by ascending id; non-Node arguments throw ClassCastException.
 */
class NodeIdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val n1: Node = o1 as Node
        val n2: Node = o2 as Node
        return n1.id.compareTo(
            n2.id
        )
    }
}
