/*
 * An HttpException subtype for the Prisma API that passes its code, message, url and cause
 * straight to the parent.
 */
package elleria.library.api.exceptions

import androidx.annotation.Keep

@Keep
class PrismaAPIException(errorCode: Int, message: String, urlException: String?, initialException: Throwable?) : HttpException(errorCode, message, urlException, initialException)
