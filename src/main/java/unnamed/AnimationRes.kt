package unnamed

import fr.playsoft.elleria.R

/**
 * The default enter and exit animations of an animated Navigator.setFragment.
 */
object AnimationRes {
    @JvmField val ENTER: Int = R.anim.fragment_open_enter
    @JvmField val EXIT: Int = R.anim.fragment_close_exit
}
