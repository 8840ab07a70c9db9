package unnamed

import android.app.Activity
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.IdRes

/**
 * What a [TutorialPrompt] shows: the view it points at in [target], its texts, its background and
 * colours. Setters return the options (T) so that they chain.
 */
@Suppress("UNCHECKED_CAST")
open class PromptOptions<T : PromptOptions<T>>(val target: Activity) {

    val promptFocal = PromptFocal()
    val promptText = PromptText()

    /** Space around the focal circle, and between the texts and the background's edge (px). */
    var focalPadding: Float = target.resources.displayMetrics.density * 20f
    var textPadding: Float = target.resources.displayMetrics.density * 40f

    @IdRes
    var targetId: Int = 0
        private set
    var primaryText: CharSequence? = null
        private set
    var secondaryText: CharSequence? = null
        private set
    var promptBackground: PromptBackground? = null
        private set
    @ColorInt
    var backgroundColor: Int = Color.BLACK
        private set
    @ColorInt
    var focalColor: Int = Color.WHITE
        private set
    /** The focal circle's radius (px); by default the target's half-size plus [focalPadding]. */
    var focalRadius: Float = -1f
        private set
    var captureTouchOutside: Boolean = true
        private set

    fun setTarget(@IdRes id: Int): T = apply { targetId = id } as T

    fun setPrimaryText(text: CharSequence?): T = apply { primaryText = text } as T

    fun setSecondaryText(text: CharSequence?): T = apply { secondaryText = text } as T

    fun setPromptBackground(background: PromptBackground): T = apply { promptBackground = background } as T

    fun setBackgroundColor(@ColorInt color: Int): T = apply { backgroundColor = color } as T

    fun setFocalColor(@ColorInt color: Int): T = apply { focalColor = color } as T

    fun setFocalRadius(@DimenRes dimen: Int): T = apply { focalRadius = target.resources.getDimension(dimen) } as T

    /** Whether a touch outside the background is kept from the views below (it always dismisses). */
    fun setCaptureTouchOutside(capture: Boolean): T = apply { captureTouchOutside = capture } as T
}
