package elleria.library.youpub

import android.content.Context
import com.telsanex.youpub.SimpleYoupubConfigProvider
import elleria.App
import elleria.R
import unnamed.ConsentState
import unnamed.KoinProvider

class YouPubConfigProviderImpl : SimpleYoupubConfigProvider() {

    override fun b(context: Context): String = context.getString(R.string.brighcove_account_id)

    override fun c(context: Context): String = context.getString(R.string.cast_app_id)

    override fun d(context: Context): String = context.getString(R.string.brighcove_policy)

    /**
     * Resolves ConsentState from the root Koin scope; the cast throws if the application context
     * is not an App.
     */
    override fun e(context: Context): ConsentState =
        KoinProvider.getKoin(context.applicationContext as App).getScopeRegistry().getRootScope()
            .get(ConsentState::class, null, null) as ConsentState

}
