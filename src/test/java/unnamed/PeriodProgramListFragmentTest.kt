package unnamed

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.programdetail.ProgramDetailActivity
import localserver.LocalServerRule
import localserver.registerSignedOutAccount
import localserver.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import java.lang.ref.WeakReference

// A page of the home's programs (PeriodProgramListFragment, the home pager's "now" page): a program
// of the list opens its detail, after the home's interstitial when one is ready.
@RunWith(RobolectricTestRunner::class)
class PeriodProgramListFragmentTest {

    @get:Rule
    val local = LocalServerRule(manifestProviders = true)

    @Before
    fun signedOutWithChannelDeserializers() {
        registerSignedOutAccount()
        GlobalContext.get().get<DeserializerRegistry>()
            .register(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
            .register(ChannelGroup::class.java, DeserializersCommon.PackageDeserializer())
    }

    /** The home's interstitial, loaded and ready; it tells when it is shown. */
    private class ReadyInterstitial(activity: FragmentActivity) : GenericAdInterstitial(activity, activity) {
        var shown = false
        override fun isReady() = true
        override fun show() { shown = true }
        override fun clear() {}
        override fun onPause() {}
        override fun onResume() {}
        override fun load2() {}
    }

    @Test
    fun aTapWithAnInterstitialReadyShowsItThenOpensTheDetail() {
        local.server.put("prismav2/broadcasts", """{"data":[{"id":5101,"title":"Le journal de 20h","startedAt":"now-600","endedAt":"now+1800","duration":2400,
            "channel":{"id":1,"title":"Canal Un"},"program":{"id":101,"formatGenre":{"genre":{"name":"Information"}}}}]}""")
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val activity = screen.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content,
            PeriodProgramListFragment.newInstance("encemoment", 0, -2, System.currentTimeMillis() / 1000, false, null)).commitNow()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        val row = { (0 until recycler.childCount).map(recycler::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == "Le journal de 20h" } }
        settle { row() != null }

        // The interstitial that the home loaded (InterstitialPresenter holds it).
        val ad = ReadyInterstitial(activity)
        InterstitialPresenter::class.java.getDeclaredField("interstitialRef").apply { isAccessible = true }.set(null, WeakReference(ad))

        row()!!.performClick()
        assertTrue(ad.shown)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Once the ad has closed, the screen comes back and opens the program.
        screen.pause().resume()
        assertEquals(ProgramDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
