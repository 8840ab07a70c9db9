/*
 * Receives an install broadcast with a referrer extra, splits the referrer into decoded key/value
 * pairs and saves the recognised utm values in the private "REF" shared preferences. Whatever
 * happens during parsing, the same intent is then passed to Google Analytics'
 * CampaignTrackingReceiver.
 */
package tv.zenbetix.witness.analytics.gan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.analytics.CampaignTrackingReceiver
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

open class ReferrerReceiver : BroadcastReceiver() {

    /**
     * Only these keys are copied into preferences; any other referrer parameter is ignored.
     */
    private val utmKeys = arrayOf(
            "utm_campaign",
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_tag"
    )

    companion object {
        @Throws(UnsupportedEncodingException::class)
        fun parseQuery(query: String): Map<String, String> {
            val data = LinkedHashMap<String, String>()
            for (token in query.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
                val idx = token.indexOf("=")
                if (idx > -1) {
                    data.put(URLDecoder.decode(token.substring(0, idx), "UTF-8"), URLDecoder.decode(token.substring(idx + 1), "UTF-8"))
                }
            }
            return data
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        val extras = intent.extras ?: return

        "" + intent.toString()
        "" + intent.action
        "" + intent.dataString
        "" + intent.getStringExtra("referrer")

        "EXTRAS  INSTALL RECEIVED : $extras"
        for (key in extras.keySet()) {
            "extras : $key / ${extras.get(key)}"
        }

        // A missing or empty referrer skips parsing and saving, but the finally block still
        // forwards the intent.
        val referrer = extras.getString("referrer")
        "REFERRER INSTALL RECEIVED : $referrer"

        try {
            if (!TextUtils.isEmpty(referrer)) {
                val params = parseQuery(referrer!!)
                for (key in params.keys) {
                    "ref : $key / ${params[key]}"
                }

                // Keys absent from this referrer are not written, so values saved by an earlier
                // broadcast remain.
                val editor = context.getSharedPreferences("REF", Context.MODE_PRIVATE).edit()
                for (key in utmKeys) {
                    val value = params[key]
                    if (value != null) {
                        editor.putString(key, value)
                    }
                }
                editor.apply()
            }
        } catch (e: UnsupportedEncodingException) {
        } catch (e: IllegalArgumentException) {
        } finally {
            // Runs even after a caught decoding error.
            CampaignTrackingReceiver().onReceive(context, intent)
        }
    }
}
