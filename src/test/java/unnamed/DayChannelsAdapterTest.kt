package unnamed

import android.app.Activity
import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import localserver.LocalServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The tablet's day grid of channels (DayChannelsFragment): a channel whose logo has no address shows
// its name, and no picture is asked for it.
@RunWith(RobolectricTestRunner::class)
class DayChannelsAdapterTest {

    @get:Rule
    val local = LocalServerRule()

    @Test
    fun aChannelWithoutLogoShowsItsNameAndLoadsNoPicture() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = DayChannelsAdapter(activity)
        adapter.items = listOf(ChannelLite(4, "Canal Quatre", ImageTemplate(""), null, SparseIntArray()))

        val holder = adapter.createViewHolder(RecyclerView(activity), 0)
        adapter.bindViewHolder(holder, 0)

        assertEquals("Canal Quatre", holder.name.text.toString())
        assertEquals(View.VISIBLE, holder.name.visibility)
        assertNull(holder.logo.getTag(fr.playsoft.elleria.R.id.tag_url))
    }
}
