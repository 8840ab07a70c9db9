/*
 * Connects the Configurator hooks to this package's classes: ActivityMessages for the login flow,
 * ConsentHandler for the boolean listener, and a MediaItem config built with ImageLoader.
 */
package elleria.library.pmc

import android.content.Context
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts
import unnamed.BooleanListener
import unnamed.ConfigSource
import unnamed.Configurator
import unnamed.LoginFlowListener
import unnamed.MediaItem

class AppPMCConfigurator : Configurator {

    override fun getLoginFlowListener(context: Context): LoginFlowListener = ActivityMessages(context)

    override fun getBooleanListener(context: Context): BooleanListener = ConsentHandler()

    /**
     * The client is wrapped in lazy, so Koin is queried only when the value is first read, not
     * when this config is built.
     */
    override fun getConfigSource(context: Context): ConfigSource = MediaItem(
        "Sample TV Guide",
        ApiHosts.baseUrl(ApiBackend.Pmc),
        context.getString(2131952454),
        null,
        "YOUR_APP_ID",
        "YOUR_API_KEY",
        ImageLoader(),
        lazy(ApiProvider(context)),
        false,
        true
    )

    override fun initialize(context: Context) {}

    override fun getAdditionalConfig(context: Context): Nothing? = null
}
