/*
 * Supplies rows for a home-screen widget that lists broadcast programs. onDataSetChanged fetches
 * the programs of the current primetime slot, orders or filters them by the user's guide setting
 * and swaps them into the shared items list under a lock. getViewAt then turns each item into a
 * row with title, poster, channel logo, genre and start time, and getLoadingView gives the
 * placeholder row. Image sizes are resolved once from the resources when the factory is created.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.taltator.addapptr.R
import com.telsanex.common.core.images.PrismaResizer
import java.util.Calendar
import elleria.App
import org.koin.android.ext.android.getKoin
import elleria.library.api.APIPrismaService
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite

internal open class ProgramRemoteViewsFactory(protected val context: Context) : BaseRemoteViewsFactory<ProgramLite>() {

    private val posterSize = CardConfigs.resolveSizeForDensityLow(context.resources, "large")
    private val darkImageSize = CardConfigs.getThumbSize(context.resources)
    private val logoTransform = CardConfigs.optionsFromDimen(context.resources, R.dimen.large_padding)

    /**
     * The loading row shows only the progress indicator and the placeholder image; getViewAt
     * reverses these visibilities once an item's data is bound.
     */
    override fun getLoadingView(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_program_item)
        views.setViewVisibility(R.id.progress, View.VISIBLE)
        views.setViewVisibility(R.id.widget_program_title, View.INVISIBLE)
        views.setImageViewBitmap(R.id.widget_program_alphaMask, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
        views.setViewVisibility(R.id.widget_program_channel_logo, View.INVISIBLE)
        views.setViewVisibility(R.id.widget_program_category, View.INVISIBLE)
        views.setViewVisibility(R.id.widget_program_time, View.INVISIBLE)
        return views
    }

    override fun getViewAt(position: Int): RemoteViews? {
        val itemCount = count
        val views = RemoteViews(context.packageName, R.layout.widget_program_item)

        // A position at or past the item count returns the layout unfilled, as inflated.
        if (position < itemCount) {
            val current = items[position]

            // Program Title
            views.setTextViewText(R.id.widget_program_title, current.Title)

            // Program Click Listener
            views.setOnClickFillInIntent(R.id.widget_program, AppIntents.programIdIntent(current))

            // Program Image
            views.setImageViewBitmap(R.id.widget_program_alphaMask, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
            val posterUrl = current.Image?.exactSize(posterSize, "top")
            val poster = CardConfigs.loadBitmapSync(context, posterUrl)
            // When no poster bitmap is obtained, the placeholder image stays in place.
            if (poster != null) {
                views.setImageViewBitmap(R.id.widget_program_alphaMask, poster)
            } else {
                views.setImageViewBitmap(R.id.widget_program_alphaMask, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
            }

            // Channel Logo
            val logoUrl = current.Channel.darkImage?.exactSize(darkImageSize)
            val logo = CardConfigs.loadBitmapSync(context, logoUrl, logoTransform)
            // A missing logo removes the view with GONE rather than INVISIBLE, so it takes no
            // space in the row.
            if (logo != null) {
                views.setImageViewBitmap(R.id.widget_program_channel_logo, logo)
                views.setViewVisibility(R.id.widget_program_channel_logo, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.widget_program_channel_logo, View.GONE)
            }

            views.setTextViewText(R.id.widget_program_category, current.Genre)
            // The timestamp is in seconds, so 1700000000 becomes 1700000000000 ms before it is
            // formatted as hours and minutes.
            calendar.timeInMillis = current.Timestamp * 1000L
            views.setTextViewText(R.id.widget_program_time, CalendarFactory.formatTime(calendar, "HH:mm"))

            views.setImageViewBitmap(R.id.widget_program_typeface, BitmapUtils.loadBitmap(context, R.drawable.round_rect))

            views.setViewVisibility(R.id.progress, View.GONE)
            views.setViewVisibility(R.id.widget_program_title, View.VISIBLE)
            views.setViewVisibility(R.id.widget_program_category, View.VISIBLE)
            views.setViewVisibility(R.id.widget_program_time, View.VISIBLE)
        }

        return views
    }

    override fun onDataSetChanged() {
        super.onDataSetChanged()

        // An empty list is always (re)loaded, a filled one only when online
        val canLoad = (items.isEmpty() || NetworkUtils.isConnected(context.applicationContext))

        // When offline with items already present, the current list is kept and no request is
        // made.
        if (!canLoad) {
            return
        }

        val accountManager = BaseAccountManager.getInstance()
        val guid = accountManager.getSetting(context, "tvguideElleria")

        val primetimeCalendar = Calendar.getInstance()
        // Before 21:00 local time the first primetime slot is requested, and from 21:00 on the
        // second, so at 20:59 the parameter is "1" and at 21:00 it is "2".
        var slot = if (primetimeCalendar.get(Calendar.HOUR_OF_DAY) < 21) "prime1" else "prime2"

        val projection = ProgramLite.getProjection(context)
        val params = HashMap<String, String>().apply {
            put("date", DateFormatter.formatDateUs(System.currentTimeMillis() / 1000))
            put("primetimeSlot", if (slot == "prime1") "1" else "2")
            // Without a stored guide setting, the request asks for the default bouquets.
            if (TextUtils.isEmpty(guid)) {
                put("bouquets", "default")
            }
        }
        val apiService = (context.applicationContext as App).getKoin().get<APIPrismaService>()
        val apiCall = apiService.getProgramsBroadcast(projection, params)
        val apiResponse = RequestHelper.performRequestPrisma(context, apiCall)

        // On a failed response the items keep their previous contents.
        if (apiResponse.isSuccess) {

            val data = apiResponse.data ?: ArrayList()

            if (TextUtils.isEmpty(guid)) {
                // This uses the same condition as the bouquets parameter: default results are
                // ordered by channel, and custom ones are ordered and filtered by the stored
                // setting.
                ProgramLite.orderByCanalAsc(data, -2)
            } else {
                ProgramLite.orderAndFilterByCustomGuid(data, guid ?: "")
            }

            // Clearing and refilling happen under the items lock, so a reader that synchronizes on
            // the same list does not see it half filled.
            synchronized(items) {
                items.clear()
                items.addAll(data)
            }
        }
    }

}
