/*
 * Lets an AppCompatActivity get a typed ViewModel by passing the provider, owner, key and
 * parameters to getKoin().getViewModel.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

fun <T1 : ViewModel> AppCompatActivity.getViewModel(valueProvider: ValueProvider2?, owner: ZeroArgFunction<ViewModelOwnerDefinition>, clazz: Key<T1>, parameters: ZeroArgFunction<ParamsHolder>?): T1 = getKoin().getViewModel(valueProvider, owner, clazz, parameters)
