/*
 * Sends data-changed notices for the R.id.list collection of placed home-screen widgets.
 * refreshWidgets gets the AppWidgetManager and runs both helpers in turn, so list-provider widgets
 * are notified by each.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import elleria.widgets.ui.news.WidgetNewsStackProvider
import elleria.widgets.ui.programs.list.WidgetPrgListProvider
import elleria.widgets.ui.programs.stack.WidgetPrgStackProvider

internal object WidgetRefresher {
    /**
     * Asks every placed widget of the three providers to reload the collection bound to
     * R.id.list. A provider with no placed widgets gives an empty id array.
     */
    private fun refreshAllWidgets(context: Context, appWidgetManager: AppWidgetManager) {
        DebugTrace.log()
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgStackProvider::class.java)), R.id.list)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgListProvider::class.java)), R.id.list)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetNewsStackProvider::class.java)), R.id.list)
    }

    private fun refreshListWidget(context: Context, appWidgetManager: AppWidgetManager) {
        // This notifies only the program-list provider's widgets.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetPrgListProvider::class.java)), R.id.list)
    }

    /**
     * This is the only public entry; each call notifies the program-list widgets twice, once per
     * helper.
     */
    fun refreshWidgets(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        refreshAllWidgets(context, appWidgetManager)
        refreshListWidget(context, appWidgetManager)
    }
}
