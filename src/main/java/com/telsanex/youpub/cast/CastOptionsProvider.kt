/*
 * Builds the Cast framework's options from a provider configuration that PluginLoader resolves for
 * the context: the receiver application ID and the media options.
 */
package com.telsanex.youpub.cast

import android.content.Context
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import unnamed.PluginLoader

/**
 * Supplies the Cast options used by the cast framework.
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // The configuration is looked up on every call with the context passed in.
        val config = PluginLoader.getProviderConfig(context)
        return CastOptions.Builder()
                .setReceiverApplicationId(config.getCastApplicationId(context))
                .setCastMediaOptions(config.getCastMediaOptions(context))
                .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null adds no session providers beyond the framework's own.
        return null
    }
}
