/*
 * Configures the program stack widget for its base provider, with the same layout resource as the
 * news stack. Its action string is not one of the two the remote-view service matches, so an
 * intent carrying it gets the default program factory there.
 */
package elleria.widgets.ui.programs.stack

import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.BaseWidgetProvider
import unnamed.AppIntents

class WidgetPrgStackProvider : BaseWidgetProvider() {
    override val widgetType: Int
        get() = 2131952336
    override val refreshAction: String
        get() = "widget_factory_program_stack"
    override val layoutId: Int
        get() = 2131624563
    override val serviceClass: Class<*>
        get() = WidgetPrgStackProvider::class.java
    override val referrer: Uri
        get() = Uri.parse(String.format("tl://widget/?utm_source=widget&utm_medium=%s", "program-stack"))

    override fun createLaunchIntent(context: Context): Intent {
        return AppIntents.programDetailIntent(context)
    }

}
