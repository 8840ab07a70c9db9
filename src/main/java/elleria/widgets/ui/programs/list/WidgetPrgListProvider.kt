/*
 * Configures the program list widget for its base provider and adds a menu image whose tap opens
 * the app's main screen.
 */
package elleria.widgets.ui.programs.list

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import unnamed.BaseWidgetProvider
import unnamed.AppIntents
import unnamed.BitmapUtils
import elleria.R

class WidgetPrgListProvider : BaseWidgetProvider() {
    override val widgetType: Int
        get() = 2131952335
    override val refreshAction: String
        get() = "widget_factory_program_list"
    override val layoutId: Int
        get() = 2131624562
    override val serviceClass: Class<*>
        get() = WidgetPrgListProvider::class.java
    override val referrer: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "program-list"))

    override fun createLaunchIntent(context: Context): Intent {
        return AppIntents.programDetailIntent(context)
    }

    /**
     * Builds the menu tap: the main intent carries the program-list referrer and asks Android to
     * clear the existing task first.
     */
    override fun customizeRemoteViews(context: Context, remoteViews: RemoteViews) {
        val intent = AppIntents.mainIntent(
            context
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra(Intent.EXTRA_REFERRER, referrer)
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take
        // this intent's extras instead of keeping old ones, and FLAG_IMMUTABLE stops other apps
        // from filling in the intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val applicationContext = context.applicationContext
        val bitmap = BitmapUtils.loadBitmap(applicationContext, 2131232021)
        remoteViews.setImageViewBitmap(R.id.imageMenu, bitmap)
        remoteViews.setOnClickPendingIntent(R.id.imageMenu, pendingIntent)
    }

}
