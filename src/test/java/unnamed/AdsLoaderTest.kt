package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import localserver.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.zenbetix.adsmanager.common.AdWaterfallInterstitial
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.common.GenericAdReward

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsLoaderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val loads = mutableListOf<String>()

    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /** An interstitial that loads when its providerData says "fill". */
    private inner class TestInterstitial(private val alias: String, private val fill: Boolean) :
        GenericAdInterstitial(context, owner) {
        override fun isReady() = fill
        override fun clear() {}
        override fun onPause() {}
        override fun onResume() {}
        override fun load2() {
            loads += alias
            if (fill) listener?.onLoadSuccess(View(context)) else listener?.onLoadFailure("no fill $alias")
        }
    }

    private val provider = object : AdProvider {
        override fun getProviderId() = "test"
        override fun getListener(): ConsentChangeListener? = null
        override fun setEnabled(enabled: Boolean) {}
        override fun isEnabled() = true
        override fun createAd(config: JSONObject): LoadedAd = object : AdPlacement {
            override fun createAd(context: Context, lifecycleOwner: LifecycleOwner): GenericAd =
                TestInterstitial(config.getString("name"), config.getBoolean("fill"))
            override val adType = "interstitial"
        }
    }

    private fun load(config: String, cascade: String) {
        AdsLoader.init(
            ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .setProviders(arrayOf(provider))
                .setConfig(config)
                .build()
        )
        // The config is read on a background dispatcher, with pause and enable on the main thread.
        idleUntil(2_000, pauseMs = 10) {
            // "first" is this config's own alias: an earlier config (the app's, static) may still be there, and
            // an earlier test's load may still be writing it (the copy then fails: read again).
            val aliases = runCatching { AdsLoader.loadedAdsCopy.keys }.getOrNull()
            aliases != null && !AdsLoader.isEnabled() && aliases.containsAll(listOf("first", cascade))
        }
    }

    private val config = """
        {"first": {"providerId": "test", "providerData": {"name": "first", "fill": false}},
         "second": {"providerId": "test", "providerData": {"name": "second", "fill": %s}},
         "nobody": {"providerId": "unknown", "providerData": {}},
         "%s": ["first", "second"]}
    """.trimIndent()

    @Test
    fun cascadeFallsThroughToTheNextAlias() {
        load(config.format("true", "wInterSlideshow"), "wInterSlideshow")
        assertNull(AdsLoader.getLoadedAdByAlias("nobody"))
        val ad = AdsLoader.getAd(context, owner, "wInterSlideshow") as AdWaterfallInterstitial
        var loaded = false
        ad.listener = object : GenericAdReward.RewardListener {
            override fun onLoadSuccess(view: View?) { loaded = true }
            override fun onLoadFailure(message: String?) {}
            override fun onReward(reward: Any?) {}
        }
        ad.reload()
        assertEquals(listOf("first", "second"), loads)
        assertTrue(loaded)
        assertTrue(ad.isReady())
    }

    @Test
    fun lastFailureReachesTheScreen() {
        load(config.format("false", "wInterArticle"), "wInterArticle")
        val ad = AdsLoader.getAd(context, owner, "wInterArticle") as AdWaterfallInterstitial
        var failure: String? = null
        ad.listener = object : GenericAdReward.RewardListener {
            override fun onLoadSuccess(view: View?) {}
            override fun onLoadFailure(message: String?) { failure = message }
            override fun onReward(reward: Any?) {}
        }
        ad.reload()
        assertEquals("no fill second", failure)
        assertEquals(false, ad.isReady())
    }
}
