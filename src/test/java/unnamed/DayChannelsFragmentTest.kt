package unnamed

import androidx.recyclerview.widget.RecyclerView
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import localserver.LocalServerRule
import localserver.registerSignedOutAccount
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import elleria.ui.programdetail.ProgramDetailActivity

// The home's grid of a day's channels (DayChannelsFragment, the channels page of the home pager):
// a user without a custom guide gets the channels of the default package (GET bouquets/default.json
// of the local replacement server) by their number in it.
@RunWith(RobolectricTestRunner::class)
class DayChannelsFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Before
    fun signedOutWithChannelDeserializers() {
        registerSignedOutAccount()
        GlobalContext.get().get<DeserializerRegistry>()
            .register(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
            .register(ChannelGroup::class.java, DeserializersCommon.PackageDeserializer())
    }

    /**
     * The default package of the local server holding [channels] (number to title, each with a logo), and the
     * grid of today's channels opened on it in a BaseActivity: that activity and the grid's recycler.
     */
    private fun openGrid(vararg channels: Pair<Int, String>): Pair<BaseActivity, RecyclerView> {
        val logo = """"image":{"urlTemplate":"${local.server.baseUrl("")}img/%size%.png"}"""
        val bouquets = channels.joinToString(",") { (number, title) -> """{"channelNumber":$number,"channel":{"id":$number,"title":"$title",$logo}}""" }
        local.server.put("prismav2/bouquets/default", """{"data":{"id":5,"name":"TNT","isDefault":true,"channelBouquets":[$bouquets]}}""")
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DayChannelsFragment.newInstance(-2, System.currentTimeMillis() / 1000)).commitNow()
        return activity to activity.findViewById(R.id.recycler)
    }

    @Test
    fun theGridShowsTheDefaultPackagesChannelsByTheirNumber() {
        val (_, recycler) = openGrid(2 to "Canal Deux", 1 to "Canal Un")
        settle { (recycler.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Canal Un", "Canal Deux"), (recycler.adapter as DayChannelsAdapter).items.map { it.name })
    }

    @Test
    @Config(qualifiers = "sw768dp-w1024dp-h768dp-land")
    fun aTabletsGridHasSixColumns() {
        val (_, recycler) = openGrid(1 to "Canal Un")
        assertEquals(6, (recycler.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
    }

    @Test
    fun aChannelOpensItsProgramsOfTheDayWhichCloseOnAProgramsOpening() {
        local.server.put("prismav2/broadcasts", """{"data":[{"id":5101,"title":"Le journal de 20h","startedAt":"now-600","endedAt":"now+1800","duration":2400,
            "channel":{"id":1,"title":"Canal Un"},"program":{"id":101,"formatGenre":{"genre":{"name":"Information"}}}}]}""")
        val (activity, recycler) = openGrid(1 to "Canal Un")
        settle { recycler.findViewHolderForAdapterPosition(0) != null }

        // The channel's dialog lists its programs of the day (its ProgramListFragment).
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<ProgramDialogFragment>().firstOrNull() }
        val list = { dialog()?.childFragmentManager?.fragments?.filterIsInstance<ProgramListFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        settle { list()?.findViewHolderForAdapterPosition(0) != null }
        val row = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Le journal de 20h", row.findViewById<android.widget.TextView>(R.id.title).text.toString())

        // A program opens its detail and closes the dialog.
        row.performClick()
        settle { dialog() == null }
        assertEquals(ProgramDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(dialog())
    }
}
