/*
 * Contract for preparing an ad inside a view group, then pausing, resuming, muting or destroying
 * it.
 */
package unnamed

import android.view.ViewGroup

interface AdPlayer {
    val adIsPlaying: Boolean

    fun destroyAd()

    fun pauseAd()


    fun resumeAd()

    fun setIsMute(mute: Boolean)


    fun prepareAd(pageSenderView: ViewGroup, pageListener: PageListener): Boolean
}
