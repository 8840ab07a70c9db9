/*
 * Sends account-link log calls to tinylog under the fixed tag AccountLink, passing the message and
 * arguments through unchanged.
 */
package unnamed

import org.tinylog.Logger

object AccountLinkLog {
    @JvmStatic
    fun debug(message: String, vararg args: Any?) {
        Logger.tag("AccountLink").debug(message, *args)
    }

    @JvmStatic
    fun info(message: String, vararg args: Any?){
        Logger.tag("AccountLink").info(message, *args)
    }

    /**
     * The throwable comes first with a null default, so leaving it out requires passing message as
     * a named argument.
     */
    @JvmStatic
    fun error(throwable: Throwable? = null, message: String, vararg args: Any?, ) {
        Logger.tag("AccountLink").error(throwable, message, *args);
    }
}
