package elleria.section.billing.ui

import android.os.Looper
import android.widget.TextView
import fr.playsoft.elleria.R
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BillingHelper
import unnamed.PrefsHelper

// The ad-free offer screen: opening it marks the offer as seen (the main screen stops proposing
// it); without a store answering, no product is known, so the buy buttons start no purchase and
// the user stays unpaid.
@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {

    @get:Rule
    val appState = AppStateRule()

    @Test
    fun theOfferIsShownAndMarkedSeen() {
        val activity = Robolectric.buildActivity(BillingActivity::class.java).setup().get()

        assertTrue(PrefsHelper.getBoolean2(activity, "pref_billing_seen", false))
        assertEquals(activity.getString(R.string.text_in_app_product_info, activity.getString(R.string.button_buy_adfree)),
            activity.findViewById<TextView>(R.id.txt_inapp_details).text.toString())
    }

    @Test
    fun withoutTheStoreABuyStartsNoPurchaseAndStaysUnpaid() {
        val activity = Robolectric.buildActivity(BillingActivity::class.java).setup().get()

        activity.findViewById<TextView>(R.id.btn_buy_adfree_inapp).performClick()
        activity.findViewById<TextView>(R.id.btn_buy_adfree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.skuDetails.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(BillingHelper.isAdFree(activity))
    }
}
