package unnamed

import elleria.library.manager.AccountManager2
import elleria.library.manager.SignedOutAccount
import localserver.LocalServerRule
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

// The program widgets (stack and list) load tonight's programs of the part of the evening that
// comes next from the PrismaV2 broadcasts (here the local replacement server).
@RunWith(RobolectricTestRunner::class)
class ProgramRemoteViewsFactoryTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        // A signed-out account: no custom guide, so the default bouquets are asked.
        loadKoinModules(module(override = true) { single<AccountManager2> { SignedOutAccount(RuntimeEnvironment.getApplication()) } })
        local.server.put("prismav2/broadcasts", """{"data":[
            {"Id":1,"BroadcastId":11,"Title":"Le film","Genre":"Film","Timestamp":1700000000,"primetimeSlot":"1","Channel":{"id":4,"name":"Canal 4"}},
            {"Id":2,"BroadcastId":12,"Title":"Le magazine","Genre":"Magazine","Timestamp":1700000100,"primetimeSlot":"1","Channel":{"id":5,"name":"Canal 5"}},
            {"Id":3,"BroadcastId":13,"Title":"Le documentaire","Genre":"Documentaire","Timestamp":1700007200,"primetimeSlot":"2","Channel":{"id":4,"name":"Canal 4"}}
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
    fun theListHasOneRowAProgramAndKeepsItsRowsWhenTheServerFails() {
        val factory = ProgramListWidgetFactory(RuntimeEnvironment.getApplication())
        factory.onDataSetChanged()
        assertEquals(R.layout.widget_item_prglist, factory.getViewAt(0)!!.layoutId)
        assertEquals(expectedTitles().first(), titleOf(factory, 0, R.id.widget_title))

        local.server.stop()
        factory.onDataSetChanged()

        // A failed request leaves the rows shown as they were.
        assertEquals(expectedTitles().size, factory.count)
        assertNotNull(factory.getViewAt(factory.count - 1))
    }

    private fun titleOf(factory: ProgramRemoteViewsFactory, position: Int, titleId: Int): String {
        val context = RuntimeEnvironment.getApplication()
        val row = factory.getViewAt(position)!!.apply(context, FrameLayout(context))
        return row.findViewById<TextView>(titleId).text.toString()
    }
}
