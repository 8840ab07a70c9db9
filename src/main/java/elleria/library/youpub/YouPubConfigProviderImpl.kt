package elleria.library.youpub

import android.content.Context
import com.telsanex.youpub.SimpleYoupubConfigProvider
import elleria.App
import elleria.R
import okhttp3.OkHttpClient
import org.koin.android.ext.android.getKoin

class YouPubConfigProviderImpl : SimpleYoupubConfigProvider() {

    override fun getAccountId(context: Context): String = context.getString(R.string.brighcove_account_id)

    override fun getCastApplicationId(context: Context): String = context.getString(R.string.cast_app_id)

    override fun getPolicyKey(context: Context): String = context.getString(R.string.brighcove_policy)

    /**
     * Resolves the HTTP client from the root Koin scope; the cast throws if the application context
     * is not an App.
     */
    override fun getConsentState(context: Context): OkHttpClient =
        (context.applicationContext as App).getKoin()
            .get(OkHttpClient::class, null, null) as OkHttpClient

}
