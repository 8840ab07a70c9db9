/*
 * Shows a cast playback bar with play, pause and stop buttons, a seek bar, and position and
 * duration labels. The host assigns player and pushes progress in milliseconds through
 * updateProgress, while user taps and drags are forwarded to player. Play and pause also report an
 * event string to the parent fragment, but only when that parent is a CastHost. The views are
 * lateinit fields set in onCreateView, so updateProgress must not run before the view exists.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment

class CastControlFragment : Fragment(), View.OnClickListener {

    companion object {

        fun newInstance(): CastControlFragment {
            return CastControlFragment()
        }
    }

    private lateinit var seekBar: SeekBar
    private lateinit var positionView: TextView
    private lateinit var durationView: TextView

    /**
     * While this is null, button taps and seek drags have no effect.
     */
    var player: CastVideoController? = null

    /**
     * The seek bar works in milliseconds, so its progress matches the value later passed to
     * seekTo. For example, duration 605000 gives 605 s, which is 10 min and 5 s, shown as "10:05",
     * and position 65000 shows as "1:05". Minutes are not folded into hours, so 3725000 shows as
     * "62:05".
     */
    fun updateProgress(position: Long, duration: Long) {
        // The max is set before the progress so the new position is not clamped to an older,
        // smaller max.
        seekBar.max = duration.toInt()
        val durationSec = duration / 1000
        val durationMin = durationSec / 60
        val durationRemainderSec = durationSec % 60
        val mediaTime = position / 1000
        val mediaTimeMin = mediaTime / 60
        val mediaTimeRemainderSec = mediaTime % 60
        durationView.text = String.format("%s:%s%s",
                durationMin,
                if (durationRemainderSec < 10) "0" else "",
                durationRemainderSec)
        positionView.text = String.format("%s:%s%s",
                mediaTimeMin,
                if (mediaTimeRemainderSec < 10) "0" else "",
                mediaTimeRemainderSec)
        seekBar.progress = position.toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated under the dark theme. If that theme resolves mediaRouteTheme, the
        // style is layered on top of it. A resourceId of 0 means the attribute did not resolve,
        // and the dark wrapper is used alone.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_App_Dark)
        val outValue = TypedValue()
        contextThemeWrapper.theme?.resolveAttribute(R.attr.mediaRouteTheme, outValue, true)
        val layoutInflater = LayoutInflater.from(if (outValue.resourceId != 0) ContextThemeWrapper(contextThemeWrapper, outValue.resourceId) else contextThemeWrapper)
        val v = layoutInflater.inflate(R.layout.cast_control, container, false)
        seekBar = v.findViewById(R.id.seekbar)
        v.findViewById<View>(R.id.play_button).setOnClickListener(this)
        v.findViewById<View>(R.id.pause_button).setOnClickListener(this)
        v.findViewById<View>(R.id.stop_button).setOnClickListener(this)
        positionView = v.findViewById(R.id.position)
        durationView = v.findViewById(R.id.duration)
        positionView.text = "0:00"
        durationView.text = "0:00"
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only user drags trigger a seek, so the progress set by updateProgress does not feed back
        // into seekTo.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) = kotlin.Unit
            override fun onStartTrackingTouch(seekBar: SeekBar) = kotlin.Unit

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    player?.seekTo(progress.toLong())
                }
            }
        })
    }

    override fun onClick(v: View) {
        // Copying player into a local val lets it smart-cast to non-null for the rest of the
        // method.
        val player = player ?: return
        when (v.id) {
            R.id.play_button -> {
                // When the parent is not a CastHost, play does nothing at all, and the player is
                // not called either.
                val videoPlayerFragment = parentFragment as? CastHost
                if (videoPlayerFragment != null) {
                    player.play()
                    videoPlayerFragment.sendPlayerEvent("event_on_cast_play")
                }
            }
            R.id.pause_button -> {
                val videoPlayerFragment = parentFragment as? CastHost
                if (videoPlayerFragment != null) {
                    player.pause()
                    videoPlayerFragment.sendPlayerEvent("event_on_cast_pause")
                }
            }
            // Stop skips the CastHost check, but requireParentFragment throws
            // IllegalStateException when this fragment has no parent fragment.
            R.id.stop_button -> player.stopAndDisconnectCast(requireParentFragment())
        }
    }
}
