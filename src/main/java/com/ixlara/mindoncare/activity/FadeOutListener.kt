package com.ixlara.mindoncare.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FadeOutListener(private val view: View) : AnimatorListenerAdapter() {
    /**
     * At alpha 0 a view still takes layout space and receives touches, so GONE removes it
     * entirely.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Hide the view after the animation finishes, if necessary.
        view.visibility = View.GONE
    }
}
