/*
 * Callback for a Call, told either of an IOException failure or of the Response.
 */
package unnamed

import java.io.IOException

interface ResponseCallback {
    fun onFailure(call: Call, e: IOException)
    fun onResponse(call: Call, response: Response)
}
