package unnamed

/**
 * A listener of an on/off state that the sign-in library hands to the app's [Configurator]
 * (getBooleanListener): the app's ConsentHandler follows the user's tracking consent with it.
 */
interface BooleanListener {
    fun onChanged(status: Boolean)
}
