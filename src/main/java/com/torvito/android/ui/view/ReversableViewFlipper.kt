/*
 * A ViewFlipper that picks its in and out animations by direction. showNext restores the pair
 * captured when the view was built, and showPrevious swaps in the reverse pair read from the
 * ReversableViewFlipper attributes. The swap runs before the superclass flips, so each flip uses
 * the chosen pair.
 */
package com.torvito.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import unnamed.R

class ReversableViewFlipper(context: Context?, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

	/**
	 * Captured once, after the superclass constructor has applied the XML animations, so a later
	 * animation setter is overwritten on the next showNext.
	 */
	private var forwardInAnimation: Animation? = inAnimation
	private var forwardOutAnimation: Animation? = outAnimation

	/**
	 * These stay null without the attribute, so showPrevious then clears the animations.
	 */
	private var reverseInAnimation: Animation? = null
	private var reverseOutAnimation: Animation? = null

	init {
		context?.let { loadCustomAnimations(it, attrs) }
	}

	private fun loadCustomAnimations(context: Context, attrs: AttributeSet?) {
		if (attrs != null) {
			val a = context.obtainStyledAttributes(attrs, R.styleable.ReversableViewFlipper)

			val reverseOutAnimId = a.getResourceId(R.styleable.ReversableViewFlipper_reverseOutAnimation, 0)
			// A resource id of 0 means the attribute was not set.
			if (reverseOutAnimId != 0) reverseOutAnimation = AnimationUtils.loadAnimation(context, reverseOutAnimId)
			val reverseInAnimId = a.getResourceId(R.styleable.ReversableViewFlipper_reverseInAnimation, 0)
			if (reverseInAnimId != 0) reverseInAnimation = AnimationUtils.loadAnimation(context, reverseInAnimId)

			a.recycle()
		}
	}

	override fun showNext() {
		// This must run before super.showNext(), because the superclass applies the current
		// animations during the flip.
		applyAnimationDirection(true)
		super.showNext()
	}

	override fun showPrevious() {
		applyAnimationDirection(false)
		super.showPrevious()
	}

	private fun applyAnimationDirection(isForward: Boolean) {
		if (isForward) {
			if (inAnimation != forwardInAnimation) {
				inAnimation = forwardInAnimation
			}
			if (outAnimation != forwardOutAnimation) {
				outAnimation = forwardOutAnimation
			}
		} else {
			if (reverseInAnimation != inAnimation) {
				inAnimation = reverseInAnimation
			}
			if (reverseOutAnimation != outAnimation) {
				outAnimation = reverseOutAnimation
			}
		}
	}

}
