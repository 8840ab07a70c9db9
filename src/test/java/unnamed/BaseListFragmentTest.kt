package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BaseListFragmentTest {

    class Items : BaseListFragment() {
        var reloads = 0
        override val emptyMessage: String get() = "No programs"
        override fun reloadContent(bundle: Bundle?) { reloads++ }
        fun error() = showError()
        fun empty() = showEmpty()
        fun content() = showContent()
    }

    @get:Rule
    val appState = AppStateRule()

    private fun start(): Items {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Items()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun Items.visible(id: String) =
        requireView().findViewById<View>(resources.getIdentifier(id, "id", requireContext().packageName)).visibility

    @Test
    fun anErrorOffersRetryWhichReloads() {
        val list = start()
        list.error()
        assertEquals(View.VISIBLE, list.visible("reload"))
        assertEquals(View.GONE, list.visible("recycler"))

        list.requireView().findViewById<View>(fr.playsoft.elleria.R.id.retryButton).performClick()
        assertEquals(1, list.reloads)

        list.content()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, list.visible("recycler"))
        assertEquals(View.GONE, list.visible("reload"))
    }

    @Test
    fun anEmptyListShowsItsMessage() {
        val list = start()
        list.empty()
        val empty = list.requireView().findViewById<TextView>(fr.playsoft.elleria.R.id.empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("No programs", empty.text.toString())
    }
}
