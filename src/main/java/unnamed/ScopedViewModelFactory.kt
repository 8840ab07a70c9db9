/*
 * Hands ViewModel creation to a ComponentProvider2 scope: create ignores modelClass and asks the
 * scope for parameters' class, qualifier and owner producer, then casts unchecked.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Implementation of [ViewModelProvider.Factory] to be used in
 * [androidx.lifecycle.ViewModelProvider]
 */
class ScopedViewModelFactory<T: ViewModel> (
    private val scope: ComponentProvider2,
    private val parameters: ViewModelParameters<T>
) : ViewModelProvider.Factory {

    /**
     * The method's T shadows the class's T, so the cast isn't checked against modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return scope.get<T>(
            parameters.clazz,
            parameters.qualifier,
            parameters.ownerProducer,
        ) as T
    }
}
