/*
 * Gives each home-screen widget's collection view the factory that fills it, chosen by the intent
 * action.
 */
package elleria.widgets.ui

import android.content.Intent
import android.widget.RemoteViewsService
import unnamed.DebugTrace
import unnamed.NewsWidgetFactory
import elleria.widgets.ui.programs.list.WidgetPrgListService.ProgramListFactory as ProgramListWidgetFactory
import unnamed.ProgramRemoteViewsFactory

class AppWidgetRemoteViewService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        DebugTrace.trace()
        intent.action
        // Only two action strings are matched here; any other action, a null one included, gets
        // the program factory.
        return when (intent.action) {
            "widget_factory_program_list" -> {
                ProgramListWidgetFactory(applicationContext)
            }
            "widget_factory_news_stack" -> {
                NewsWidgetFactory(applicationContext)
            }
            else -> {
                ProgramRemoteViewsFactory(applicationContext)
            }
        }
    }
}
