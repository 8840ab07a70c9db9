/*
 * Holds two string hashing helpers. One gives a Base64 HMAC-SHA256; the other gives a 32-character
 * lowercase hex MD5.
 */
package unnamed

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object HashUtils {
    private const val HMAC_SHA256 = "HmacSHA256"

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun hmacSha256(key: String, data: String): String {
        val mac = Mac.getInstance(HMAC_SHA256)
        mac.init(SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), HMAC_SHA256))
        // NO_WRAP keeps the output on one line, so a 32-byte MAC becomes 44 characters.
        return Base64.encodeToString(mac.doFinal(data.toByteArray(Charset.forName("UTF-8"))), Base64.NO_WRAP)
    }

    fun md5(s: String): String {
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(s.toByteArray())
            val messageDigestMD5 = messageDigest.digest()
            val stringBuffer = StringBuilder()
            for (bytes in messageDigestMD5) {
                // The mask turns a signed byte such as -1 into 255, giving "ff", and the loop pads
                // single digits, so 0x0A becomes "0a".
                var value = Integer.toHexString(bytes.toInt() and 0xFF)
                while (value.length < 2) {
                    value = "0$value"
                }
                stringBuffer.append(value)
            }
            stringBuffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}
