/*
 * Keeps a LiveData list of SKU details. The init block resolves a BillingHelper through the u70
 * chain, registers this model as its listener, and then launches a fetch that runs only if the
 * helper reports ready. Results arrive through onSkuDetails, and onCleared unregisters the
 * listener.
 */
package unnamed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.SkuDetails

import kotlinx.coroutines.launch

class BillingProductsViewModel(application: Application) : AndroidViewModel(application),
    BillingHelper.SkuDetailsListener {
    private val repository: BillingHelper

    /**
     * Starts as an empty list until the first onSkuDetails call.
     */
    val products = MutableLiveData<List<SkuDetails>>(emptyList())

    init {
        repository = u70.a(application).e().i()
            .g(BillingHelper::class, null, null) as BillingHelper
        repository.addListener(this)
        fetchProducts()
    }

    private fun fetchProducts() {
        viewModelScope.launch(fu0.b()) {
            if (repository.isReady) {
                repository.fetchProducts()
            }
        }
    }

    public override fun onSkuDetails(products: List<SkuDetails>) {
        // setValue is LiveData's main-thread setter, so this callback must arrive on the main
        // thread.
        this.products.setValue(products)
    }

    protected override fun onCleared() {
        repository.removeListener(this)
    }
}
