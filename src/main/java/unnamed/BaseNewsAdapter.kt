/*
 * Abstract base for news list adapters; it passes the context, ad config and item view types
 * straight to AdInterleavedAdapter.
 */
package unnamed

import android.content.Context

abstract class BaseNewsAdapter(
    appContext: Context,
    adProvider: AdInterleavedAdapter.AdsConfig?,
    vararg typesViewHolder: RecyclerViewTypedAdapter.ItemType<*, *>
) : AdInterleavedAdapter(appContext, adProvider, *typesViewHolder)
