package unnamed

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import elleria.widgets.ui.AppWidgetRemoteViewService
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The news stack widget: its cards, as the widgets' service gives them for the news action, are the
// PrismaV2 articles (here the local replacement server), each a card that a home screen can inflate.
@RunWith(RobolectricTestRunner::class)
class NewsWidgetFactoryTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun theNewsStackHasACardAnArticleThatInflatesWithItsTitle() {
        local.server.put("prismav2/articles", """{"data":[
            {"id":1,"title":"Premier article","publishedAt":"now-3600"},
            {"id":2,"title":"Second article","publishedAt":"now-7200"}
        ]}""")
        val service = Robolectric.setupService(AppWidgetRemoteViewService::class.java)
        val factory = service.onGetViewFactory(Intent("widget_factory_news_stack"))
        factory.onDataSetChanged()

        assertEquals(2, factory.count)
        val context = RuntimeEnvironment.getApplication()
        val card = factory.getViewAt(1).apply(context, FrameLayout(context))
        assertEquals("Second article", card.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.progress).visibility)
        // the card shown while an article loads inflates too, with its progress
        val loading = factory.loadingView.apply(context, FrameLayout(context))
        assertEquals(View.VISIBLE, loading.findViewById<View>(R.id.progress).visibility)
    }
}
