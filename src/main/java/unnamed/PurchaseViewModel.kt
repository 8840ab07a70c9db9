/*
 * Exposes in-app purchase history from the shared BillingManager as LiveData, and stays registered
 * as its listener until the view model is cleared.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseViewModel(application: Application): AndroidViewModel(application), BillingManager.PurchaseListener {

    private val billingManager: BillingManager =
        application.getKoin().scopeRegistry.rootScope.get(BillingManager::class, null, null)

    val purchaseHistory = MutableLiveData<List<PurchaseHistoryRecord>>(emptyList())

    init {
        billingManager.addListener(this)
        // Runs only if billing is already ready; otherwise purchaseHistory stays the empty list
        // until a later history callback arrives.
        queryPurchases()
    }

    private fun queryPurchases() {
        if (billingManager.isReady()) {
            billingManager.queryInAppPurchaseHistory()
        }
    }

    override fun onPurchaseHistory(records: List<PurchaseHistoryRecord>) {
        // postValue accepts the callback from any thread and delivers the list to observers on the
        // main thread.
        purchaseHistory.postValue(records)
    }

    override fun onCleared() {
        super.onCleared()
        billingManager.removeListener(this)
    }
}
