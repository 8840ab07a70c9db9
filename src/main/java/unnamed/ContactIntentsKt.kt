/*
 * Builds an Android intent for a contact request from the Koin global context's HTTP client and
 * base URL, the signed-in user's email and account settings, plus any caller metadata; a second
 * extension wraps a section id in a view intent.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

import elleria.library.api.ApiBackend
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import elleria.library.manager.BaseAccountManager

fun IntentSource.createContactIntent(activity: Activity,
                                     metadata: HashMap<String, String>? = null): Intent {
    val customMetadata = HashMap<String, String>()
    val builder = ContactRequest.Builder().repository(
        GlobalContext.get()
            .get(OkHttpClient::class,
                null, null) as OkHttpClient)
    val contactQualifier = named(ApiBackend.Contact)
    val smartIntentFactory = builder.baseUrl(
        GlobalContext.get()
            .get(
                String::class,
                contactQualifier, null) as String)
        .appName("exampleapp")
    val accountManager = BaseAccountManager.getInstance()
    val userInfos = accountManager.getUserInfos(activity)
    // Email is set only when both the user info and its email are non-null.
    userInfos?.email?.let { email -> smartIntentFactory.email(email) }
    customMetadata.putAll(accountManager.getSettings())
    // Caller metadata goes in after the account settings, so on a duplicate key the caller's value
    // wins.
    metadata?.let { customMetadata.putAll(it) }
    return smartIntentFactory.metadata(customMetadata)
        .build()
        .toIntent(activity)
}

fun IntentSource.createSectionIntent(sectionId: String): Intent = Intent(Intent.ACTION_VIEW,
    Uri.parse("exampleapp://$sectionId"))
