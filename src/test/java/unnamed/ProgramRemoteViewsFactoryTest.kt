package unnamed

import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import elleria.library.api.DeserializersCommon
import localserver.registerSignedOutAccount
import localserver.waitOutHourChange
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import android.widget.RemoteViewsService
import elleria.widgets.ui.AppWidgetRemoteViewService
import java.util.Calendar

// The program widgets (stack and list) load tonight's programs of the part of the evening that
// comes next from the PrismaV2 broadcasts (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class ProgramRemoteViewsFactoryTest {

    @get:Rule
    val local = LocalServerRule()

    private val bouquet4 = "\"channelBouquets\":[{\"channelNumber\":4,\"bouquet\":{\"id\":4}}]"

    @Before
    fun setUp() {
        // A signed-out account: no custom guide, so the default bouquets are asked.
        registerSignedOutAccount()
        // The part of the evening that the test expects is the one that the factory reads a moment later.
        waitOutHourChange(21, 0)
        // The channels and programs read as the main and program sections register them at start.
        GlobalContext.get().get<DeserializerRegistry>()
            .register(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
            .register(ProgramLite::class.java, DeserializersCommon.ProgramLiteDeserializer())
        // Broadcasts as the API gives them (and the program section's deserializer reads them).
        local.server.put("prismav2/broadcasts", """{"data":[
            {"id":11,"title":"Le film","duration":5400,"startedAt":"now+3600","primetimeSlot":"1","channel":{"id":4,"title":"Canal 4",$bouquet4},"program":{"id":1,"formatGenre":{"genre":{"name":"Film"}}}},
            {"id":12,"title":"Le magazine","duration":3600,"startedAt":"now+3700","primetimeSlot":"1","channel":{"id":5,"title":"Canal 5"},"program":{"id":2,"formatGenre":{"genre":{"name":"Magazine"}}}},
            {"id":13,"title":"Le documentaire","duration":3600,"startedAt":"now+9000","primetimeSlot":"2","channel":{"id":4,"title":"Canal 4",$bouquet4},"program":{"id":3,"formatGenre":{"genre":{"name":"Documentaire"}}}}
        ]}""")
    }

    // Before 21:00 the widget shows the first part of the evening, from 21:00 the second.
    private fun expectedTitles() =
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] < 21) listOf("Le film", "Le magazine") else listOf("Le documentaire")

    @Test
    fun theStackShowsTheProgramsOfThePartOfTheEveningToCome() {
        val factory = ProgramRemoteViewsFactory(RuntimeEnvironment.getApplication())

        factory.onDataSetChanged()

        assertEquals(expectedTitles(), (0 until factory.count).map { titleOf(factory, it, R.id.widget_program_title) })
        assertEquals(R.layout.widget_program_item, factory.getViewAt(0)!!.layoutId)
    }

    @Test
    fun theListHasOneRowAProgramOfTheBouquetAndKeepsItsRowsWhenTheServerFails() {
        // The list widget's rows, as the widgets' service gives them for its action
        val service = Robolectric.setupService(AppWidgetRemoteViewService::class.java)
        val factory = service.onGetViewFactory(Intent("widget_factory_program_list"))
        factory.onDataSetChanged()
        // Without a provider only the channels of bouquet 4 are kept: "Le magazine" (Canal 5) is not
        val expected = expectedTitles() - "Le magazine"
        assertEquals(expected.size, factory.count)
        assertEquals(R.layout.widget_item_prglist, factory.getViewAt(0)!!.layoutId)
        assertEquals(expected.first(), titleOf(factory, 0, R.id.widget_title))

        local.server.stop()
        factory.onDataSetChanged()

        // A failed request leaves the rows shown as they were.
        assertEquals(expected.size, factory.count)
        assertNotNull(factory.getViewAt(factory.count - 1))
    }

    private fun titleOf(factory: RemoteViewsService.RemoteViewsFactory, position: Int, titleId: Int): String {
        val context = RuntimeEnvironment.getApplication()
        val row = factory.getViewAt(position)!!.apply(context, FrameLayout(context))
        return row.findViewById<TextView>(titleId).text.toString()
    }
}
