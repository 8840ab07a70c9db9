package com.telsanex.youpub.cast

import android.content.Context
import com.google.android.gms.cast.framework.SessionProvider
import unnamed.CastOptions
import unnamed.OptionsProvider
import unnamed.PluginLoader

/**
 * Supplies the Cast options used by the cast framework.
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // Media options are taken from the PluginLoader instance for this context.
        return CastOptions.Builder()
                .setCastMediaOptions(PluginLoader.getInstance(context).getCastMediaOptions(context))
                .build()
    }

    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>? {
        // No session providers beyond the framework's own are supplied.
        return null
    }
}
