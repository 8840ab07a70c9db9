package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramLite
import localserver.LocalServerRule
import localserver.idleUntil
import localserver.registerSignedOutAccount
import localserver.waitOutHourChange
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import elleria.library.api.DeserializersCommon
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// The guide by hour (the main screen's "by hour" section): one page a two-hour slot of the day,
// the page of the current slot first, listing by channel what the PrismaV2 broadcasts give (here
// the local replacement server); what starts after the slot is not on its page.
@RunWith(RobolectricTestRunner::class)
class ProgramHourFactoryTest {

    @get:Rule
    val local = LocalServerRule()

    @Before
    fun setUp() {
        registerSignedOutAccount()
        // The channels and programs read as the main and program sections register them at start.
        GlobalContext.get().get<DeserializerRegistry>()
            .register(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
            .register(ProgramLite::class.java, DeserializersCommon.ProgramLiteDeserializer())
        // Broadcasts as the API gives them: three in the slot of now, one after it (the slot that the screen reads too).
        waitOutHourChange(*IntArray(12) { it * 2 })
        val slotStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, get(Calendar.HOUR_OF_DAY) / 2 * 2)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun at(minutes: Int) = iso.format(Date(slotStart + minutes * 60_000L))
        local.server.put("prismav2/broadcasts", """{"data":[
            {"id":11,"title":"Le journal","duration":1800,"startedAt":"${at(30)}","channel":{"id":4,"title":"Canal 4"},"program":{"id":1}},
            {"id":12,"title":"La météo","duration":300,"startedAt":"${at(20)}","channel":{"id":4,"title":"Canal 4"},"program":{"id":2}},
            {"id":13,"title":"Le feuilleton","duration":1800,"startedAt":"${at(90)}","channel":{"id":4,"title":"Canal 4"},"program":{"id":3}},
            {"id":14,"title":"Le film","duration":5400,"startedAt":"${at(130)}","channel":{"id":4,"title":"Canal 4"},"program":{"id":4}}
        ]}""")
    }

    @Test
    fun theSlotOfNowListsItsProgramsUnderTheirChannelInTimeOrder() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ProgramHourFactory()).commitNow()

        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(12, pager.adapter!!.count)
        assertEquals(Calendar.getInstance()[Calendar.HOUR_OF_DAY] / 2, pager.currentItem)

        var recycler: RecyclerView? = null
        idleUntil {
            recycler = findRecycler(pager)
            (recycler?.adapter?.itemCount ?: 0) > 0
        }
        val items = (recycler!!.adapter as RecyclerViewTypedAdapter).items
        val shown = items.map { if (it is ChannelLite) "[${it.name}]" else (it as ProgramLite).Title }
        assertEquals(listOf("[Canal 4]", "La météo", "Le journal", "Le feuilleton"), shown)
    }

    @Test
    fun theSlotOfATimeIsItsHourHalved() {
        val calendar = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 1, 7, 30, 0) }
        assertEquals(3, ProgramHourFactory.slotOf(calendar.timeInMillis / 1000))
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        assertEquals(0, ProgramHourFactory.slotOf(calendar.timeInMillis / 1000))
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        assertEquals(11, ProgramHourFactory.slotOf(calendar.timeInMillis / 1000))
    }

    // The page of the current slot (its neighbours load too, in any order).
    private fun findRecycler(pager: ViewPager): RecyclerView? =
        (pager.adapter as ContentPagerAdapter).getFragment(pager.currentItem)?.view?.findViewById(R.id.recycler)
}
