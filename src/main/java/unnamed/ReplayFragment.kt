/*
 * Fragment that loads pages of programs for a channel through the API, logs an analytics event on
 * refresh and builds its text from string resources.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.LiveData
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.ReplayFormat

class ReplayFragment : BaseReplayFragment() {

    override fun createLoader(
        page: Int,
        pageSize: Int
    ): LiveData<ResultHolder<List<ProgramLite?>?>> {
        return api.setFilters(page, pageSize, filter, channel.id)
    }

    override fun shouldRefresh(): Boolean {
        // Without an attached activity nothing is logged and false is returned; otherwise the
        // event carries the channel name, or an empty string when it is null.
        val activity = activity ?: return false
        Analytics.trackEvent(
            activity,
            2131952382,
            eventLabel,
            channel.name ?: ""
        )
        return true
    }

    override fun loadContent(): String {
        // The argument is R.string.replay_this_theme
        return getString(2131953085, getString(2131953089))
    }

    companion object {
        fun newInstance(
            channelId: Int,
            channelName: String,
            format: ReplayFormat
        ): ReplayFragment {
            val fragment = ReplayFragment()
            val args = Bundle()
            // The format, channel id and name are stored under fixed keys in the fragment
            // arguments.
            args.putParcelable("extra_theme", format)
            args.putInt("extra_channel_id", channelId)
            args.putString("extra_channel_label", channelName)
            fragment.arguments = args
            return fragment
        }
    }
}
