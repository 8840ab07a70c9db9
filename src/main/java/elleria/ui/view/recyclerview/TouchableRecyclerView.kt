package elleria.ui.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The lists' RecyclerView (BaseListFragment's R.id.recycler, the video categories): a RecyclerView
 * declared by this name in the layouts. It keeps where the list was last touched, on screen, so
 * that the screen a tapped row opens can grow from that point (the program lists' animated detail
 * intent).
 */
open class TouchableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Screen x of the last touch down, 0 before any. */
    var lastTouchXPosition: Int = 0
        private set

    /** Screen y of the last touch down, 0 before any. */
    var lastTouchYPosition: Int = 0
        private set

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouchXPosition = e.rawX.toInt()
            lastTouchYPosition = e.rawY.toInt()
        }
        return super.onInterceptTouchEvent(e)
    }
}
