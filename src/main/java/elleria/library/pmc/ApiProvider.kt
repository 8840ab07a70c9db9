@file:OptIn(org.koin.core.annotation.KoinInternal::class)

package elleria.library.pmc

import android.content.Context
import elleria.App
import okhttp3.OkHttpClient as ConsentState
import org.koin.android.ext.android.getKoin

// Looks up the ConsentState instance
internal class ApiProvider(private val context: Context) : () -> ConsentState {

    /**
     * applicationContext must be App, or the cast throws. The lookup in the Koin root scope
     * repeats on every invoke.
     */
    override fun invoke(): ConsentState = (context.applicationContext as App).getKoin().scopeRegistry.rootScope.get(
        ConsentState::class,
        null,
        null
    ) as ConsentState
}
