/*
 * Supplies a ViewModelStore by calling the owner function on each invoke and returning that
 * owner's store, so the owner is resolved lazily.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The default ViewModelStore getter
 */
class ViewModelStoreProvider(
    private val owner: () -> ViewModelStoreOwner) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = owner().viewModelStore

}
