/*
 * Provides the app's OkHttpClient from the Koin root scope as a zero-argument function, so a
 * caller can wrap it in lazy and resolve the client on first use.
 */
@file:OptIn(org.koin.core.annotation.KoinInternal::class)

package elleria.library.pmc

import android.content.Context
import elleria.App
import okhttp3.OkHttpClient
import org.koin.android.ext.android.getKoin

// Looks up the OkHttpClient instance
internal class ApiProvider(private val context: Context) : () -> OkHttpClient {

    override fun invoke(): OkHttpClient = (context.applicationContext as App).getKoin().scopeRegistry.rootScope.get(
        OkHttpClient::class,
        null,
        null
    ) as OkHttpClient
}
