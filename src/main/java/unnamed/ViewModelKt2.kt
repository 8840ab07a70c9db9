/*
 * Resolves a view model for a component. One overload packs the class, qualifier, parameters and
 * owner store into ViewModelParameters, and the other resolves a store from those parameters, then
 * the view model from that store.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

fun <T : ViewModel> ComponentProvider2.getViewModel(
    qualifier: Qualifier?,
    owner: () -> ViewModelOwnerDefinition,
    clazz: KClass<T>,
    parameters: (() -> Scope)?
): T = getViewModel(ViewModelParameters(clazz, qualifier, parameters, owner.invoke().store))

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> ComponentProvider2.getViewModel(
    viewModelParameters: ViewModelParameters<T>
): T {
    val store = ViewModelResolver.resolveStore(this, viewModelParameters)
    return ViewModelResolver.resolveViewModel(store, viewModelParameters)
}
