/*
 * Parcelable set of signup tracking fields, refined only through copy: withDeeplink takes the
 * interface and content from a link's query, and withTrigram builds the source string from a
 * trigram and the device class.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class SignupServiceCore(
    val app: String,
    val service: String,
    val fromInterface: String? = null,
    val source: String? = null,
    val content: String? = null
) : Parcelable {
    /**
     * @return a copy carrying the signup parameters of [deeplink],
     *  or null if it has none
     */
    fun withDeeplink(deeplink: Uri): SignupServiceCore? =
        run {
            with(deeplink) {
                val fromInterface = getQueryParameter("signup_interface")
                val content = getQueryParameter("signup_content")
                // Null only when both query parameters are missing or empty; otherwise both fields
                // are overwritten, so ?signup_content=x sets content "x" and fromInterface null.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(fromInterface)) null
                else copy(fromInterface = fromInterface, content = content)
            }
        }

    /**
     * @return a copy whose source is built from [trigram] and the device type
     */
    fun withTrigram(context: Context, trigram: String): SignupServiceCore {
        return run {
            // A fixed locale keeps the uppercasing independent of the device language.
            val trigramName = trigram.uppercase(Locale.FRENCH)
            // TV is tested before tablet, so a device matching both gets -TV.
            val suffix = when {
                DeviceUtils.isTvDevice(context) -> "-TV"
                DeviceUtils.isTablet(context) -> "-TAB"
                else -> "-MOB"
            }
            // Example: trigram "abc" on a tablet gives "APP-ABC-TAB", which the second run stores
            // as source.
            with(StringBuilder()) {
                append("APP-")
                append(trigramName)
                append(suffix)
                toString()
            }
        }.run {
            copy(source = this)
        }
    }
}
