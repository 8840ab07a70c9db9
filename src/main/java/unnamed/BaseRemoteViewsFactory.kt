package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.RemoteViewsService
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

/**
 * Base widget view factory.
 */
abstract class BaseRemoteViewsFactory<T> : RemoteViewsService.RemoteViewsFactory {

    /**
     * List of loaded items: the live list, not a copy. Subclasses fill and clear it directly.
     */
    protected val items: MutableList<T> = Collections.synchronizedList(ArrayList())

    /**
     * The calendar instance, shared: any change a caller makes persists for later calls.
     */
    protected val calendar: Calendar = CalendarFactory.getCalendarTimeZoned()

    /**
     * Get the default placeholder drawable.
     *
     * @param context context used to access to resources
     * @return the placeholder drawable
     */
    protected fun getPlaceholder(context: Context): Drawable? {
        // get views size
        val resources = context.resources
        // Height and width come from separate dimensions, so the placeholder need not be square.
        val logoHeight = resources.getDimensionPixelSize(R.dimen.layout_widget_logo_size)
        val logoWidth = resources.getDimensionPixelSize(R.dimen.layout_widget_logo_size_width)
        // create placeholder
        return DrawableFactory.createTintedDrawable(context, logoWidth, logoHeight, R.drawable.logo)
    }

    override fun onCreate() {
        DebugTrace.trace()
    }

    override fun onDataSetChanged() {
        DebugTrace.trace()
    }

    override fun onDestroy() {
        // After destroy getCount returns 0 until items are loaded again.
        items.clear()
        DebugTrace.trace()
        javaClass.toString()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Every position returns -1. With hasStableIds false, the ids are not used to match rows.
        return -1
    }

    override fun getViewTypeCount(): Int {
        // Single row layout. A subclass with several layouts must override this.
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
