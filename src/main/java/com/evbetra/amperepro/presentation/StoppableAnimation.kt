/*
 * Declares one operation for objects whose running animation can be stopped.
 */
package com.evbetra.amperepro.presentation

interface StoppableAnimation {
    fun stopAnimation()
}
