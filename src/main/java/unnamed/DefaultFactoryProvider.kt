/*
 * Hands the activity's default ViewModel factory to whoever invokes this provider.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke() =
            activity.defaultViewModelProviderFactory
}
