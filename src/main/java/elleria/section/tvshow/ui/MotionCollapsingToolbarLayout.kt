package elleria.section.tvshow.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * [MotionLayout] which automatically
 * listens for changes in the offset of a [AppBarLayout], and
 * synchronizes that offset to the progress property of the [MotionLayout].
 *
 * Use this exactly as you would a [MotionLayout]. When placed inside
 * an [AppBarLayout], it will automatically do the rest.
 */
class MotionCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    /**
     * verticalOffset runs from 0 when expanded down to -totalScrollRange when collapsed, so
     * progress goes 0 to 1; offset -150 of range 300 gives 0.5.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        appBarLayout?.let {
            // Set the progress to the offset's current percentage
            progress = -verticalOffset / appBarLayout.totalScrollRange.toFloat()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Only a direct AppBarLayout parent is synced.
        val appBarLayout = parent as? AppBarLayout

        if (appBarLayout != null) appBarLayout.addOnOffsetChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val appBarLayout = parent as? AppBarLayout

        // Removing the listener on detach keeps the app bar from holding this view.
        if (appBarLayout != null) appBarLayout.removeOnOffsetChangedListener(this)
    }

}
