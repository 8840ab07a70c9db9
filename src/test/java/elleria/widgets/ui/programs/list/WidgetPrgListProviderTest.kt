package elleria.widgets.ui.programs.list

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import elleria.R
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The program-list home-screen widget: the system's APPWIDGET_UPDATE gives each widget the list
// layout whose list is fed by the widgets' RemoteViewsService.
@RunWith(RobolectricTestRunner::class)
class WidgetPrgListProviderTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun anUpdateGivesTheWidgetItsListOnTheRemoteAdapter() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val provider = ComponentName(app, WidgetPrgListProvider::class.java)
        val widgetId = 7
        widgets.bindAppWidgetId(widgetId, provider)

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        shadowOf(Looper.getMainLooper()).idle()

        val view = widgets.getViewFor(widgetId)
        assertNotNull("the widget got no RemoteViews", view)
        val list = view.findViewById<ListView>(R.id.list)
        assertEquals("RemoteViewsAdapter", list.adapter?.javaClass?.simpleName)
        assertSame(view.findViewById(R.id.empty_view_txt), list.emptyView)
    }

    @Test
    fun eachWidgetsRefreshButtonRefreshesThatWidget() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val provider = ComponentName(app, WidgetPrgListProvider::class.java)
        widgets.bindAppWidgetId(7, provider)
        widgets.bindAppWidgetId(8, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7, 8)))
        shadowOf(Looper.getMainLooper()).idle()

        widgets.getViewFor(7).findViewById<View>(R.id.refreshBt).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val refresh = shadowOf(app).broadcastIntents.last { it.action == "elleria.section.widget.action.widget_refresh" }
        assertEquals(listOf(7), refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())
    }
}
