/*
 * Shakes a view sideways up to 25 pixels either way over three cycles; start() runs the animation
 * on the view given at construction.
 */
package com.evvalor.skipsdk_ui.common

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

class ShakeAnimation(private val view: View) : TranslateAnimation(0f, 25f, 0f, 0f) {
    init {
        interpolator = CycleInterpolator(3f)
    }

    override fun start() = view.startAnimation(this)
}
