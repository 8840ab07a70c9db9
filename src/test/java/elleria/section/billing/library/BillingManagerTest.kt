package elleria.section.billing.library

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingManagerTest {

    private class Recorder : BillingManager.PurchaseListener {
        var ready = false
        val loaded = ArrayList<Purchase>()
        val errors = ArrayList<Int>()
        override fun onBillingReady() { ready = true }
        override fun onPurchasesLoaded(purchases: List<Purchase>) { loaded.addAll(purchases) }
        override fun onPurchaseHistory(purchases: List<PurchaseHistoryRecord>) {}
        override fun onError(message: String, code: Int) { errors.add(code) }
    }

    @Test
    fun withoutAStoreTheClientNeverGetsReadyAndNothingIsBought() {
        val recorder = Recorder()
        val manager = BillingManager(RuntimeEnvironment.getApplication(), "key", recorder)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(recorder.ready)
        assertTrue(recorder.loaded.isEmpty())
        manager.dispose()
    }

    @Test
    fun anUnsignedPurchaseIsNotValid() {
        assertFalse(Security.verifyPurchase("key", "{\"orderId\":\"1\"}", ""))
    }

    @Test(expected = java.io.IOException::class)
    fun aPublicKeyThatIsNoKeyIsRefused() {
        Security.verifyPurchase("bm90IGEga2V5", "{\"orderId\":\"1\"}", "c2ln")
    }

    @Test
    fun purchasesLoadedStayEmptyWhenTheStoreAnswersAnError() {
        val recorder = Recorder()
        val manager = BillingManager(RuntimeEnvironment.getApplication(), "key", recorder)
        manager.queryPurchases2()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, recorder.loaded.size)
        manager.dispose()
    }
}
