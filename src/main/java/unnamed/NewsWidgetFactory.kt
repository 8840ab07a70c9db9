/*
 * Supplies RemoteViews rows for a collection of NewsLite items kept in the base class's items
 * list. onDataSetChanged fetches up to 20 news items from the "news" component and replaces items
 * under a lock. getViewAt builds each row synchronously, loading the article image and formatting
 * a relative date into the row. The relative-day labels and the image size are resolved once at
 * construction, so changes to them need a new factory.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.taltator.addapptr.R
import elleria.App
import elleria.section.news.library.model.NewsLite

class NewsWidgetFactory(private val context: Context) :
    BaseRemoteViewsFactory<NewsLite>() {

    /**
     * Size key resolved for "large", passed to exactSize to pick the image variant for each
     * article.
     */
    private val imageSize: String

    // resources string
    private val yesterdayLabel: String
    private val todayLabel: String
    private val tomorrowLabel: String

    init {
        imageSize =
            PicassoLoader.resolveSmallImageSize(context.resources, "large")

        yesterdayLabel = context.getString(R.string.common_yesterday)
        todayLabel = context.getString(R.string.common_today)
        tomorrowLabel = context.getString(R.string.common_tomorrow)
    }

    /**
     * Shown until a row is ready: the spinner and placeholder are visible, and the title and date
     * are INVISIBLE so they keep their space.
     */
    override fun getLoadingView(): RemoteViews {
        val loadingView =
            RemoteViews(context.packageName, R.layout.module_news_widget_item)
        loadingView.setViewVisibility(R.id.progress, View.VISIBLE)
        loadingView.setImageViewBitmap(R.id.illustration, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
        loadingView.setViewVisibility(R.id.title, View.INVISIBLE)
        loadingView.setViewVisibility(R.id.date, View.INVISIBLE)
        return loadingView
    }

    override fun getViewAt(position: Int): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.module_news_widget_item)

        // A position at or past count returns the unfilled layout instead of throwing.
        if (position < count) {
            // fill with news details
            val newsLite = items[position]
            view.setTextViewText(R.id.title, newsLite.title)
            view.setOnClickFillInIntent(
                R.id.content_container,
                AppIntents.createNewsIdExtra(newsLite.id)
            )

            // The placeholder goes in first and is replaced only when loadBitmapSync returns a
            // bitmap; otherwise the placeholder is set again.
            view.setImageViewBitmap(R.id.illustration, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
            val articleDrawable = CardConfigs.loadBitmapSync(
                context,
                newsLite.image?.exactSize(imageSize, "top")
            )
            if (articleDrawable != null) {
                view.setImageViewBitmap(R.id.illustration, articleDrawable)
            } else {
                // fallback to placeholder
                view.setImageViewBitmap(R.id.illustration, getPlaceholder(context)?.let { BitmapUtils.drawableToBitmap(it) })
            }

            // A null publishedAt leaves the date text empty. Otherwise the shared calendar is set
            // to the date, and the time is formatted as HH:mm. The relative date is formatted with
            // the yesterday/today/tomorrow labels and a d MMMM yyyy pattern. Both parts are then
            // merged through string_dateandtime, with the date capitalised.
            view.setTextViewText(R.id.date, newsLite.publishedAt?.let {
                calendar.time = it
                val time = DateFormatter.getDateFormatted(calendar.timeInMillis, "HH:mm")
                val shortDate = DateFormatter.getRelativeDateFormatted(
                    calendar,
                    calendar.timeInMillis,
                    yesterdayLabel,
                    todayLabel,
                    tomorrowLabel,
                    "d MMMM yyyy"
                )
                return@let context.getString(R.string.string_dateandtime, shortDate.capitalize(), time)
            }.orEmpty())

            view.setImageViewBitmap(R.id.icon, BitmapUtils.loadBitmap(context, R.drawable.ic_actu))
            view.setViewVisibility(R.id.progress, View.GONE)
            view.setViewVisibility(R.id.title, View.VISIBLE)
            view.setViewVisibility(R.id.date, View.VISIBLE)
        }

        return view
    }

    override fun onDataSetChanged() {
        super.onDataSetChanged()

        // When offline with items already present, the old list is kept and no request is made; an
        // empty list still triggers a request.
        if (items.isNotEmpty() && !NetworkUtils.isConnected(context.applicationContext)) {
            return
        }

        // reload
        ((context.applicationContext as App).components["news"] as NewsComponent?)?.let {
            val params = HashMap<String, String>()
            val token = NewsLite.getProjection(context)
            val callNews = it.service.getNewsLite(token, 20, params)

            val result = API.performRequestPrisma(context, callNews)
            if (result.isSuccess) {
                val newsList = result.data ?: emptyList()
                // Clear and refill happen under a lock on items. A failed result leaves the
                // previous list in place, while a success with null data empties it.
                synchronized(items) {
                    items.clear()
                    items.addAll(newsList)
                }
            }
        }
    }
}
