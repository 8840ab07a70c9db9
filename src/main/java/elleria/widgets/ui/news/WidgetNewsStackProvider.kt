/*
 * Configures the news stack widget for its base provider: its type and layout resources, the
 * refresh action that the remote-view service maps to the news factory, a referrer whose medium is
 * news-stack, and a launch intent for news detail.
 */
package elleria.widgets.ui.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.BaseWidgetProvider
import unnamed.AppIntents
import unnamed.createNewsDetailIntent

class WidgetNewsStackProvider : BaseWidgetProvider() {
    override val widgetType: Int
        get() = 2131952334
    override val refreshAction: String
        get() = "widget_factory_news_stack"
    override val layoutId: Int
        get() = 2131624563
    override val serviceClass: Class<*>
        get() = WidgetNewsStackProvider::class.java
    override val referrer: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "news-stack"))

    override fun createLaunchIntent(context: Context): Intent {
        return AppIntents.createNewsDetailIntent(context)
    }

}
