package unnamed

import fr.playsoft.elleria.R

/**
 * Color resources of the screens' messages and window: the info and warning snackbar backgrounds
 * (SnackbarHelper.showSnackbar resolves them; -1 keeps the default) and the window background that
 * Navigator.getThemeRes answers by default.
 */
object ViewStyles {
    @JvmField val INFO: Int = R.color.snackbar_info
    @JvmField val WARNING: Int = R.color.snackbar_warning
    @JvmField val DEFAULT: Int = R.color.background
}
