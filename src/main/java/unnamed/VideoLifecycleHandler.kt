/*
 * Contract for tying a Brightcove Video and its BaseVideoView to a LifecycleOwner, plus a
 * lifecycle-only binding.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView

interface VideoLifecycleHandler {
    fun attachVideo(
        lifecycle: LifecycleOwner,
        editorData: Video,
        editorView: BaseVideoView,
    )

    fun bindLifecycle(editorView: LifecycleOwner)
}
