package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import elleria.library.model.gson.program.ProgramLite

/**
 * The rows of the program list widget (action "widget_factory_program_list" of
 * AppWidgetRemoteViewService): tonight's programs, loaded as the program stack does, one row each
 * with the program's image, the channel logo, the title, the genre and the start hour. A tap opens
 * the program's detail.
 */
internal class ProgramListWidgetFactory(context: Context) : ProgramRemoteViewsFactory(context) {

    private val imageSize: String = context.resources.let {
        "${it.getDimensionPixelSize(R.dimen.widget_imagesizeWidth)}x${it.getDimensionPixelSize(R.dimen.widget_imagesizeHeight)}"
    }
    private val channelImageSize: String = context.resources.getDimensionPixelSize(R.dimen.programlist_imageChannelSize).let {
        "${it}x$it"
    }

    // An empty row while the row loads.
    override fun getLoadingView(): RemoteViews = RemoteViews(context.packageName, R.layout.widget_item_prglist)

    override fun getViewAt(position: Int): RemoteViews? {
        val row = RemoteViews(context.packageName, R.layout.widget_item_prglist)
        // An out-of-range position gets the bare layout rather than throwing.
        val program: ProgramLite = items.getOrNull(position) ?: return row
        row.setTextViewText(R.id.widget_title, program.Title)
        row.setOnClickFillInIntent(R.id.stack_root, IntentFactory3.programIdIntent(program).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))

        val image = CardConfigs.loadBitmapSync(context, program.Image?.exactSize(imageSize, "top"))
        if (image != null) {
            row.setImageViewBitmap(R.id.widget_image, image)
            row.setViewVisibility(R.id.widget_image, View.VISIBLE)
        } else {
            row.setViewVisibility(R.id.widget_image, View.GONE)
        }
        val logo = CardConfigs.loadBitmapSync(context, program.Channel?.image?.exactSize(channelImageSize))
        if (logo != null) {
            row.setImageViewBitmap(R.id.widget_logoChannel, logo)
            row.setViewVisibility(R.id.widget_logoChannel, View.VISIBLE)
        } else {
            row.setViewVisibility(R.id.widget_logoChannel, View.GONE)
        }
        row.setTextViewText(R.id.widget_genre, program.Genre)
        calendar.timeInMillis = program.Timestamp * 1000L
        row.setTextViewText(R.id.widget_hour, CalendarFactory.formatTime(calendar, "HH:mm"))
        return row
    }
}
