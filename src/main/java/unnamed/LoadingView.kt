/*
 * A white frame built in code with a default-sized ProgressBar centered in it; the only
 * constructor passes null attributes, so the bar gets default styling.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

class LoadingView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setBackgroundColor(Color.WHITE)
        val progress = ProgressBar(context, attrs)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(progress, params)
    }
}
