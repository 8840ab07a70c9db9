/*
 * Covers every regex match in a Spannable with its own drawable span and returns the same
 * Spannable for chaining.
 */
package unnamed

import android.content.Context
import android.text.Spannable
import java.util.regex.Pattern

public fun Spannable.highlightMatches(
    context: Context,
    pattern: Pattern,
    imageResId: Int,
    verticalAlignment: Int
): Spannable = apply {
    // Finds the pattern matches
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        // Adds a span over each matched range
        val drawableSpan = DrawableSpan(context, imageResId, verticalAlignment)
        // A new span is made per match because setting one span object again moves it rather than
        // adding a second range.
        this.setSpan(
            drawableSpan,
            matcher.start(), matcher.end(),
            0
        )
    }
}
