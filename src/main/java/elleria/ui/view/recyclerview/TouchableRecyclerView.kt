package elleria.ui.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The lists' RecyclerView (BaseListFragment's R.id.recycler, the video categories): a RecyclerView
 * declared by this name in the layouts.
 */
open class TouchableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr)
