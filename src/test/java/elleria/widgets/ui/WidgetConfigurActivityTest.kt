package elleria.widgets.ui

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import elleria.widgets.ui.programs.list.WidgetPrgListProvider
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.xmlpull.v1.XmlPullParser
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The widgets' configuration step: the program list widget's provider info names it (android:configure),
// and Android's configure intent for a new widget gets RESULT_OK with that widget's id at once.
@RunWith(RobolectricTestRunner::class)
class WidgetConfigurActivityTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theConfigureStepAcceptsTheNewWidget() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = app.packageManager.getReceiverInfo(
            ComponentName(app, WidgetPrgListProvider::class.java), PackageManager.GET_META_DATA)
        val parser = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        while (parser.next() != XmlPullParser.START_TAG) Unit
        val configure = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")
        assertEquals(WidgetConfigurActivity::class.java.name, configure)

        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClassName(app, configure)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42)
        val activity = Robolectric.buildActivity(WidgetConfigurActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(42, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }
}
