package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import elleria.widgets.ui.AppWidgetRemoteViewService

/**
 * Subclasses supply the widget type, refresh action, broadcast target, layout, referrer and launch
 * intent. This class wires them into the same list-based RemoteViews for every widget id.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {
    abstract val widgetType: Int
    abstract val refreshAction: String
    abstract val serviceClass: Class<*>
    abstract val layoutId: Int
    abstract val referrer: Uri
    open fun customizeRemoteViews(context: Context, remoteViews: RemoteViews) {}
    abstract fun createLaunchIntent(context: Context): Intent

    /**
     * Runs when the first instance of this provider is placed, not once per widget.
     */
    override fun onEnabled(context: Context) {
        Analytics.trackEventFromResource(context, widgetType)
        DebugTrace.trace()
    }

    override fun onReceive(context: Context, intent: Intent) {
        DebugTrace.trace()
        val action = intent.action
        // Must equal the action set on the refresh intent below. A refresh without extras or with
        // an empty id array is dropped and never reaches super.
        if ("elleria.section.widget.action.widget_refresh" == action) {
            val extras = intent.extras
            if (extras != null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                if (
                    ids != null &&
                    ids.isNotEmpty()
                ) {
                    // update views
                    appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list)
                    // Rebuilds only the widgets whose ids came with the broadcast.
                    onUpdate(context, appWidgetManager, ids)
                }
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        DebugTrace.trace()
        for (i in appWidgetIds.indices) {
            // Set up the intent that starts the ListViewService, which will
            // provide the views for this collection.
            val appWidgetId = appWidgetIds[i]
            DebugTrace.trace()
            val svcIntent = Intent(context, AppWidgetRemoteViewService::class.java)
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent equality ignores extras. Copying them into the data URI makes each widget id
            // and each update time a distinct adapter intent, so the list service is bound afresh.
            svcIntent.putExtra("date", System.currentTimeMillis())
            svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            svcIntent.action = refreshAction
            // Instantiate the RemoteViews object for the app widget layout.
            val rv = RemoteViews(context.packageName, layoutId)

            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            rv.setRemoteAdapter(R.id.list, svcIntent)

            // The empty view is displayed when the collection has no items.
            // It should be in the same layout used to instantiate the RemoteViews
            // object above.
            rv.setEmptyView(R.id.list, R.id.empty_view_txt)

            // Do additional processing specific to this app widget...
            val refreshIntent = Intent(context, serviceClass)
            refreshIntent.action = "elleria.section.widget.action.widget_refresh"
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            // Both the refresh button and the logo fire this broadcast for the single widget id
            // put above.
            val refreshPendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            rv.setOnClickPendingIntent(R.id.refreshBt, refreshPendingIntent)
            rv.setOnClickPendingIntent(R.id.logo_iv, refreshPendingIntent)
            rv.setViewVisibility(R.id.logo_iv, View.VISIBLE)
            rv.setImageViewBitmap(
                R.id.logo_iv,
                BitmapUtils.loadBitmap(context.applicationContext, 2131231626)
            )

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            var broadcastIntent = createLaunchIntent(context)
            broadcastIntent.putExtra(Intent.EXTRA_REFERRER, referrer)
            // Item taps clear the launched activity's task instead of stacking on it.
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val toastPendingIntent = PendingIntent.getActivity(
                context, 0,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            // Items add their own fill-in intents on top of this template.
            rv.setPendingIntentTemplate(R.id.list, toastPendingIntent)
            // Called last so a subclass can override any view set above.
            customizeRemoteViews(context, rv)

            // update views
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv)
            // Forces the list to reload its data; updating the RemoteViews alone can leave the
            // cached items shown.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.list)
        }
        DebugTrace.trace()
    }

}
