package unnamed

import android.graphics.Canvas
import android.graphics.Rect

/**
 * The shape drawn behind a [TutorialPrompt] (CirclePromptBackground): laid out once for the
 * prompt's focal and text, then updated for each step of the reveal.
 */
abstract class PromptBackground {

    /** Lays the background out around the prompt's focal and text, within [overallBounds]. */
    abstract fun setup(options: PromptOptions<*>, primaryFocal: Boolean, overallBounds: Rect)

    /** Moves to a step of the reveal: [animationPercent] runs from 0 (hidden) to 1 (shown). */
    abstract fun update(options: PromptOptions<*>, animationPercent: Float, textOffset: Float)

    abstract fun drawBackground(canvas: Canvas)

    /** Whether the point (in the prompt's coordinates) lies on the background. */
    abstract fun contains(x: Float, y: Float): Boolean

    abstract fun setColor(color: Int)
}
