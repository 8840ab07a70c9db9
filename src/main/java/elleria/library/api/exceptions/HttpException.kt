/*
 * An exception whose message reads "code: message", and which keeps the request url and the
 * underlying cause.
 */
package elleria.library.api.exceptions

import androidx.annotation.Keep

@Keep
open class HttpException(errorCode: Int, message: String, val url: String?, initialException: Throwable?) : Exception("$errorCode: $message", initialException)
