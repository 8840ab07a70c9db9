package unnamed

import fr.playsoft.elleria.R

/** String resources that the video player reads by name: the key of the autoplay preference. */
object StringResources {
    val autoPlayPreferenceKey: Int = R.string.pref_key_autoplay_preview
}
