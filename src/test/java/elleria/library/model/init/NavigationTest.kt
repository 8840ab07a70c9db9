package elleria.library.model.init

import android.app.Activity
import android.content.Intent
import android.net.Uri
import localserver.AppStateRule
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import elleria.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.RobolectricTestRunner
import unnamed.BaseActivity
import unnamed.NavigationSections
import unnamed.SectionRegistry
import unnamed.ThemeUtils

/** The main menu as the init config gives it, and its "provider" filter (Navigation.Filter). */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val app: App = RuntimeEnvironment.getApplication() as App

    @get:Rule
    val appState = AppStateRule()

    private fun section(id: String) = object : SectionRegistry.SectionComponent {
        override fun createData(): Any? = null
        override fun getTitleResId(sectionId: String) = -1
        override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? = null
        override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? = null
        override fun matchesUri(uri: Uri) = false
    }

    private val menuJson = """{"menu":[{"label":"TV","items":[
        {"id":"home","label":"Home"},
        {"id":"remote","label":"Remote","filters":[{"type":"provider","conditions":["free","orange"],
          "fail_action":{"id":"alertview","label":"Pick your provider","button":{"id":"providers"}}}]},
        {"id":"unknown","label":"Not registered"}]}]}"""

    @Test
    fun providerFilterAsksForAProviderUntilOneMatches() {
        val registry = app.getKoin().get<SectionRegistry>()
        listOf("home", "remote").forEach { registry.register(it, section(it)) }
        val model = object : NavigationCommon() {}
        model.Main = Gson().fromJson(menuJson, NavigationCommon.NavigationSection::class.java)
        NavigationSections.save(app, model)

        val menu = NavigationSections.getSection(1)!!
        // an id without a registered section is not shown
        assertNull(menu.findMenuItem(app, "unknown"))
        val remote = menu.findMenuItem(app, "remote")!!

        // no provider yet: the filter reads "tnt", which the item does not accept
        val fail = remote.needResolution(app)
        assertNotNull(fail)
        assertEquals("alertview", fail!!.Id)
        assertEquals("providers", fail.Button.Id)

        ThemeUtils.applyProvider(app, "free")
        assertNull(remote.needResolution(app))
        assertNull(menu.findMenuItem(app, "home")!!.needResolution(app))
    }
}
