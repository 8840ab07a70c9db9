/*
 * Exposes an ad's id, title, optional description and a softly held Context.
 */
package unnamed

import android.content.Context
import java.lang.ref.SoftReference

interface AdInfo {
    fun id(): String

    fun contextRef(): SoftReference<Context?>

    fun description(): String?

    fun getTitle() : String
}
