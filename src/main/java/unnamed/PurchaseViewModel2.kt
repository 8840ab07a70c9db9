/*
 * Publishes the current license type and the user's purchases as LiveData: it registers itself as
 * a license listener on BillingManager2 at construction and unregisters in onCleared, while
 * fetchPurchases loads purchases on the IO dispatcher and posts them back on the main scope.
 */
package unnamed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elleria.LicenseType

class PurchaseViewModel2(application: Application) : AndroidViewModel(application), BillingManager2.LicenseListener {

    private val billingRepository = getKoin(application).get<BillingManager2>()
    private val licenseType = MutableLiveData(LicenseType.NO_LICENSE)
    val typeOfLicense: MutableLiveData<LicenseType>
        get() = licenseType
    private val purchases = MutableLiveData<List<Purchase>>(emptyList())

    val userPurchases: MutableLiveData<List<Purchase>>
        get() = purchases
    init {
        billingRepository.addLicenseListener(this)
    }

    override fun onLicenseChanged(licenseType: LicenseType) {
        // Skips equal values so observers are not notified of an unchanged license.
        if (licenseType != this.licenseType.value) {
            this.licenseType.value = licenseType
        }
    }

    fun fetchPurchases() {
        viewModelScope.launch {
            purchases.value = withContext(Dispatchers.IO) {
                // When billing is not ready, an empty list is published instead of calling
                // fetchPurchases.
                if (!billingRepository.isReady()) return@withContext mutableListOf()

                billingRepository.fetchPurchases()
            }
        }
    }

    override fun onCleared() {
        billingRepository.removeLicenseListener(this)
    }
}
