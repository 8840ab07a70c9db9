package unnamed

import android.app.Activity
import android.content.Intent
import com.telsanex.contact.ui.ContactActivity
import okhttp3.OkHttpClient

/**
 * What the contact screens need to reach the contact API: the HTTP client, the API's base URL,
 * the application's name (sent as its id), the user's email when known (prefills the form) and
 * the metadata sent along with a message. [toIntent] hands it to [ContactHelper] and opens the
 * contact subjects screen.
 */
class ContactRequest private constructor(
    val client: OkHttpClient,
    val baseUrl: String,
    val appName: String,
    val email: String?,
    val metadata: Map<String, String>,
) {

    fun toIntent(activity: Activity): Intent {
        ContactHelper.start(this)
        return Intent(activity, ContactActivity::class.java)
    }

    class Builder {
        private var client: OkHttpClient? = null
        private var baseUrl: String? = null
        private var appName: String? = null
        private var email: String? = null
        private var metadata: Map<String, String> = emptyMap()

        fun repository(client: OkHttpClient) = apply { this.client = client }

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun appName(appName: String) = apply { this.appName = appName }

        fun email(email: String) = apply { this.email = email }

        fun metadata(metadata: Map<String, String>) = apply { this.metadata = HashMap(metadata) }

        fun build(): ContactRequest = ContactRequest(
            client ?: OkHttpClient(),
            requireNotNull(baseUrl) { "baseUrl is required" },
            requireNotNull(appName) { "appName is required" },
            email,
            metadata,
        )
    }
}
