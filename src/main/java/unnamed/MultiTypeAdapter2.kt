package unnamed

import android.content.Context

/**
 * The ad provider, which may be null, and the decorators go to AdInterleavedAdapter unchanged.
 */
abstract class MultiTypeAdapter2(
    appContext: Context,
    adProvider: AdInterleavedAdapter.AdProviderBase?,
    vararg typesViewHolder: AutoPromoActions.ItemDecorator
) : AdInterleavedAdapter(appContext, adProvider, *typesViewHolder)
