package unnamed

import android.content.Intent
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.init.Navigation
import elleria.library.model.init.NavigationCommon
import elleria.ui.main.MainActivity
import localserver.LocalServerRule
import localserver.settle
import localserver.shownTexts
import localserver.waitOutHourChange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// The main screen's sections, which App registers through MainSectionHandler.registerSections: a
// drawer item (or a link's section extra) opens the section's screen in the main screen.
@RunWith(RobolectricTestRunner::class)
class MainSectionHandlerTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    // The device's time zone, which a test may change
    private val zone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() = TimeZone.setDefault(zone)

    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).let(local::closeAfter).setup().get()

    private fun content(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentByTag("content")

    @Test
    fun theDrawersRemindersItemOpensTheWatchlist() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(fr.playsoft.elleria.R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()

        val selected = activity.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = MainSectionHandler.REMINDERS })
        // The drawer closes (here at once), then the section's screen replaces the home
        drawer.closeDrawer(GravityCompat.START, false)
        settle { content(activity) is BookmarksFragment }

        assertTrue(selected)
        assertTrue(content(activity) is BookmarksFragment)
        // A new user has no reminder: the watchlist says so
        val empty = RuntimeEnvironment.getApplication().getString(fr.playsoft.elleria.R.string.AlertNotification_tvEmpty)
        settle { empty in shownTexts(activity.window.decorView) }
        assertTrue(empty in shownTexts(activity.window.decorView))
    }

    @Test
    fun theDrawerShowsProviderItemsOnAProviderChangeAndHighlightsTheOpenSection() {
        val app = RuntimeEnvironment.getApplication()
        // the reminders, and the Netflix home for the Free provider only
        NavigationSections.save(app, Navigation().apply { Main = com.google.gson.Gson().fromJson("""{"menu":[{"label":"TV",
            "items":[{"id":"reminders","label":"Reminders"},{"id":"netflix","label":"Netflix",
            "filters":[{"type":"provider","conditions":["free"]}]}]}]}""", NavigationCommon.NavigationSection::class.java) })
        val activity = start()
        val menu = activity.supportFragmentManager.findFragmentByTag("menu")!!
        val list = menu.requireView().findViewById<RecyclerView>(fr.playsoft.elleria.R.id.recycler)
        fun ids() = ((list.adapter as? RecyclerViewTypedAdapter)?.items ?: emptyList<Any>())
            .mapNotNull { (it as? NavigationCommon.MenuItem)?.Id }
        // the menu's first load is over once it is cached
        settle { ids().isNotEmpty() && MemoryCache.get<Any>("NavigationMenuViewModel-1") != null }
        assertEquals(listOf("reminders"), ids())

        ThemeUtils.applyProvider(app, "free")
        settle { ids().size == 2 }
        assertEquals(listOf("reminders", "netflix"), ids())

        // the watchlist, which the menu's base matches to no entry, selects the reminders
        val drawer = activity.findViewById<DrawerLayout>(fr.playsoft.elleria.R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        activity.onMenuItemSelected(NavigationCommon.MenuItem().apply { Id = MainSectionHandler.REMINDERS })
        drawer.closeDrawer(GravityCompat.START, false)
        settle { content(activity) is BookmarksFragment }
        assertEquals(listOf("reminders".hashCode().toLong()), (list.adapter as RecyclerViewTypedAdapter).selectedIds)
    }

    @Test
    fun theChannelGuideShowsOnePagePerChannelOfTheDefaultBouquetAndTheChannelsPrograms() {
        // The default bouquet, by the API's field names (MainSectionHandler registers its deserializer)
        local.server.put("prismav2/bouquets/default", """{"data":{"id":5,"name":"TNT","isDefault":true,"channelBouquets":[
            {"channelNumber":2,"channel":{"id":2,"title":"Canal Deux"}},
            {"channelNumber":1,"channel":{"id":1,"title":"Canal Un"}}]}}""")
        // On air from ten minutes ago to fifty minutes on: it overlaps the day's window (00:01 to 23:59) at any time of day.
        // And, on a device in Paris, one from 00:10 to 00:50 of the day there (the evening before in UTC)
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        waitOutHourChange(0)
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val night = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 10) }.time
        local.server.put("prismav2/broadcasts", """{"data":[
            {"id":20,"title":"La nuit","duration":2400,"startedAt":"${iso.format(night)}","endedAt":"${iso.format(Date(night.time + 2_400_000))}","channel":{"id":1,"title":"Canal Un"},"program":{"id":6}},
            {"id":21,"title":"Le direct","duration":3600,"startedAt":"now-600","endedAt":"now+3000","channel":{"id":1,"title":"Canal Un"},"program":{"id":7}},
            {"id":22,"title":"Ailleurs","duration":3600,"startedAt":"now-600","endedAt":"now+3000","channel":{"id":2,"title":"Canal Deux"},"program":{"id":8}}]}""")
        // A section extra (as MainSectionHandler.createIntent and the account screen give it)
        val activity = start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("extra_section_id", MainSectionHandler.PROGRAM_CHANNEL))
        val guide = content(activity)
        assertTrue(guide is ChannelGuideFragment)

        val pager = guide!!.requireView().findViewById<androidx.viewpager.widget.ViewPager>(fr.playsoft.elleria.R.id.viewpager)
        settle { (pager.adapter?.count ?: 0) > 0 }
        // The channels of the default bouquet, in the order of their numbers in it
        assertEquals("Canal Un", pager.adapter!!.getPageTitle(0).toString())
        assertEquals("Canal Deux", pager.adapter!!.getPageTitle(1).toString())
        // The first page lists that channel's programs of the day (GET broadcasts.json?channels=1&since&until)
        settle { "Le direct" in shownTexts(activity.window.decorView) }
        assertTrue(shownTexts(activity.window.decorView).toString(), "Le direct" in shownTexts(activity.window.decorView))
        assertTrue(shownTexts(activity.window.decorView).toString(), "La nuit" in shownTexts(activity.window.decorView))
    }

    @Test
    fun theChannelGuidesDayPickerEntryLabelledTodayShowsTodaysPrograms() {
        local.server.put("prismav2/bouquets/default", """{"data":{"id":5,"name":"TNT","isDefault":true,"channelBouquets":[
            {"channelNumber":1,"channel":{"id":1,"title":"Canal Un"}}]}}""")
        local.server.put("prismav2/broadcasts", """{"data":[{"id":21,"title":"Le direct","duration":3600,"startedAt":"now-600",
            "endedAt":"now+3000","channel":{"id":1,"title":"Canal Un"},"program":{"id":7}}]}""")
        waitOutHourChange(0)
        val activity = start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("extra_section_id", MainSectionHandler.PROGRAM_CHANNEL))
        settle { "Le direct" in shownTexts(activity.window.decorView) }
        val spinner = activity.findViewById<android.widget.Spinner>(fr.playsoft.elleria.R.id.actionbar_spinner)

        // A day three days ahead, then the entry labelled today
        spinner.setSelection(4, false)
        settle { "Aucun programme" in shownTexts(activity.window.decorView) }
        assertTrue("Le direct" !in shownTexts(activity.window.decorView))
        val today = RuntimeEnvironment.getApplication().getString(fr.playsoft.elleria.R.string.menu_today)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == today }, false)
        settle { "Le direct" in shownTexts(activity.window.decorView) }
        assertTrue(shownTexts(activity.window.decorView).toString(), "Le direct" in shownTexts(activity.window.decorView))
    }

    @Test
    fun offlineTheGuideSectionsAreNotRegistered() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).clearAllNetworks()
        val registry = SectionRegistry()

        MainSectionHandler.registerSections(app, registry)

        assertTrue(registry.hasSection(MainSectionHandler.HOME))
        assertTrue(registry.hasSection(MainSectionHandler.REMINDERS))
        assertTrue(!registry.hasSection(MainSectionHandler.PROGRAMS))
        assertTrue(!registry.hasSection(MainSectionHandler.PROGRAM_CHANNEL))
        assertTrue(!registry.hasSection(MainSectionHandler.PROGRAM_GRID))
        // the program links are registered in any case
        assertTrue(registry.hasSection(ProgramSectionHandler.PROGRAM))
    }
}
