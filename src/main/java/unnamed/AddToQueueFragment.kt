package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The offer that the cast plugin shows in the player's cast container while the receiver plays
 * another video: add this video to the receiver's queue, or play it now. Clicks reach the player
 * only once setPlayer was called; until then they are ignored.
 */
class AddToQueueFragment : Fragment(), View.OnClickListener {

    companion object {

        fun newInstance(): AddToQueueFragment {
            return AddToQueueFragment()
        }
    }

    private var player: CastVideoController? = null

    fun setPlayer(player: CastVideoController) {
        this.player = player
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.cast_add_to_queue, container, false)
        v.findViewById<View>(R.id.cast_add_to_queue_button).setOnClickListener(this)
        v.findViewById<View>(R.id.cast_play_now_button).setOnClickListener(this)
        return v
    }

    override fun onClick(v: View) {
        val player = player ?: return
        when (v.id) {
            // Queued after what the receiver plays; the offer stays until the player replaces it.
            R.id.cast_add_to_queue_button -> player.addToQueue()
            // Loads this video at once in place of the receiver's; the plugin then shows its remote.
            R.id.cast_play_now_button -> player.playVideoNow(requireParentFragment())
        }
    }
}
