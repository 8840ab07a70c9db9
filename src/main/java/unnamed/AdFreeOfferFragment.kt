/*
 * Shows a two-option ad-free subscription offer (monthly and yearly) and handles purchase, restore
 * and close taps. Product details from BillingProductsViewModel fill in and reveal the options.
 * Picking one enables the purchase button, and that button passes the chosen SkuDetails to the
 * injected BillingManager. When the host activity's intent carries a sku and a start-purchase
 * token, the purchase launches by itself once the product list and a matching purchase history
 * record have both arrived, in either order. Restore uses its own short-lived BillingManager and
 * reports its result in a dialog that can open a contact screen.
 */
package unnamed

import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import org.koin.android.ext.android.inject
import elleria.ui.view.CheckableFramelayout

class AdFreeOfferFragment : BaseFragment3() {
    private var monthlyOption: CheckableFramelayout? = null
    private var yearlyOption: CheckableFramelayout? = null
    private var purchaseButton: Button? = null
    private var restoreButton: Button? = null
    /**
     * Set only by selectOption. Until it is non-null, the purchase button stays disabled and
     * onPurchaseClicked does nothing.
     */
    private var selectedSku: SkuDetails? = null
    /**
     * Non-null while a restore connection is in progress. onRestoreClicked ignores taps until
     * onRestoreResult clears it.
     */
    private var billingFlow: BillingManager? = null
    /**
     * Set when the purchase history confirms the intent's sku and token. launchPendingPurchase
     * fires only when this flag and pendingSku are both set, so whichever LiveData emits last
     * triggers the launch.
     */
    private var restorePending = false
    private var pendingSku: SkuDetails? = null

    private val billingViewModel: BillingProductsViewModel by viewModels()
    private val purchaseViewModel: PurchaseViewModel by viewModels()

    private val billingManager: BillingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_billing_offers, container, false)
    }

    /**
     * View references are cleared here because the fragment can outlive its view, so they are not
     * held once the view is gone.
     */
    override fun onDestroyView() {
        monthlyOption = null
        yearlyOption = null
        purchaseButton = null
        restoreButton = null
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // With the sku extra removed, a view recreated after this stop reads no sku in
        // onViewCreated and does not start the automatic purchase again.
        requireActivity().intent?.removeExtra("extra_sku")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val skuProgress = view.findViewById<View>(R.id.sku_progress)
        val restoreProgress = view.findViewById<View>(R.id.restore_progress)
        monthlyOption = view.findViewById(R.id.option_monthly)
        yearlyOption = view.findViewById(R.id.option_yearly)
        purchaseButton = view.findViewById(R.id.purchase_button)
        restoreButton = view.findViewById(R.id.close_button)
        // The options start invisible and the purchase button disabled until products load and the
        // user picks one.
        monthlyOption?.let { ViewUtils.setInvisible(it) }
        yearlyOption?.let { ViewUtils.setInvisible(it) }
        skuProgress?.let { ViewUtils.show(it) }
        purchaseButton?.isEnabled = false

        // Get selected sku
        val sku = requireActivity().intent?.getStringExtra("extra_sku")
        val purchaseToken = requireActivity().intent?.getStringExtra("extra_startPuchaseToken")
        billingViewModel.products.observe(viewLifecycleOwner) {
            onSkuListLoaded(sku, skuProgress, it)
        }
        purchaseViewModel.purchaseHistory.observe(viewLifecycleOwner) {
            onPurchaseHistoryLoaded(sku, purchaseToken, it)
        }
        purchaseButton?.setOnClickListener { purchase ->
            onPurchaseClicked(purchase)
        }
        restoreButton?.setOnClickListener { purchase ->
            onCloseClicked(purchase)
        }
        val conditionsLabel = view.findViewById<TextView?>(R.id.force_restore)
        if (conditionsLabel != null) {
            val conditionsText = getString(R.string.billing_purchase_forcerestore)
            conditionsLabel.text = CacheKeyUtils.parse(conditionsText)
            conditionsLabel.setOnClickListener { restoreView -> onRestoreClicked(restoreProgress, restoreView) }
        }
    }

    /**
     * Returns false when detached. Otherwise it logs the billing screen view as a side effect and
     * returns true.
     */
    override fun shouldRefresh() = if (activity == null) false else {
        AnalyticsTracker.trackScreenFromResource(requireActivity(), R.string.screen_billing)
        true
    }

    private fun onPurchaseClicked(view: View) {
        // Start purchase flow
        selectedSku?.let {
            if (billingManager.isReady()) {
                billingManager.launchBillingFlow(requireActivity(), it)
                // Any sku other than sub_adfree, including sub_adfree_year, is logged as the
                // yearly event.
                val analyticsEvent = if (it.sku == "sub_adfree") {
                    R.string.event_purchase_monthly
                } else {
                    R.string.event_purchase_yearly
                }

                AnalyticsTracker.trackEventFromResource(requireActivity(), analyticsEvent)
            }
        }
    }

    private fun onCloseClicked(view: View) {
        val parent = parentFragment
        if (parent is DialogFragment)
            parent.dismiss()
        else
            requireActivity().finish()
    }

    private fun onRestoreClicked(progressFull: View, clickedView: View) {
        // While a restore is running, further taps return here without starting a second
        // connection.
        if (billingFlow != null)
            return

        ViewUtils.show(progressFull)
        // This manager is separate from the injected one and tied to the view's lifecycle scope.
        // Its callback delivers the restore report string.
        val manager = BillingManager(requireContext().applicationContext as Application, { result -> onRestoreResult(progressFull, result) })
        manager.startConnection(viewLifecycleOwner.lifecycleScope)
        billingFlow = manager
    }

    private fun onRestoreResult(progressFull: View, result: String) {
        billingFlow?.disconnect()
        billingFlow = null
        // The report is stored under the key rapport and goes into the contact intent if the user
        // confirms.
        val extras = HashMap(mapOf("rapport" to result))
        // The dialog appears only while analytics.count() is below 2. The progress indicator is
        // hidden either way.
        if (analytics.count() < 2) {
            val dialog: Dialog = MaterialDialogBuilder(requireContext())
                    .setView(R.layout.dialog_restore_report)
                    .setTitle(R.string.restore_dialog_title)
                    .setNegativeButton(R.string.restore_dialog_cancel, ::dismissDialog)
                    .setPositiveButton(R.string.restore_dialog_contact) { di, i -> onRestoreConfirmed(extras, di, i) }
                    .create()
            dialog.show()
        }

        ViewUtils.hide(progressFull)
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onRestoreConfirmed(extras: HashMap<String, String>, di: DialogInterface, i: Int) {
        val intent = IntentSource.createContactIntent(requireActivity(), extras)
        startActivity(intent)

        AnalyticsTracker.trackScreenFromResource(requireActivity(), R.string.screen_contact)
    }

    private fun onSkuListLoaded(
            sku: String?,
            skuProgress: View?,
            list: List<SkuDetails>) {
        // An empty list leaves the options hidden and the progress indicator showing.
        if (list.isNotEmpty()) {

            // Options are matched by fixed product ids. If an id is missing, that option stays
            // unbound but is still made visible below.
            list.find { itemDetails -> itemDetails.sku == "sub_adfree" }?.let {
                bindOption(monthlyOption, R.string.option_monthly_title, it)
            }
            list.find { itemDetails -> itemDetails.sku == "sub_adfree_year" }?.let {
                bindOption(yearlyOption, R.string.option_yearly_title, it)
            }

            if (StringUtils.isNotEmpty(sku)) {
                // If the intent named a sku found in this list, it becomes the pending sku. The
                // launch still waits for restorePending.
                val skuDetails = list.find { itemDetails -> itemDetails.sku == sku }
                skuDetails?.let {
                    this.pendingSku = it
                    launchPendingPurchase()
                }
            }

            // Animates the reveal inside the options' shared parent.
            ViewGroupUtils.beginTransition(monthlyOption?.parent as ViewGroup)
            monthlyOption?.let { ViewUtils.show(it) }
            yearlyOption?.let { ViewUtils.show(it) }
            skuProgress?.let { ViewUtils.hide(it) }
        }
    }

    private fun onPurchaseHistoryLoaded(sku: String?,
            purchaseToken: String?,
            list: List<PurchaseHistoryRecord>) {
        // When a sku and a start purchase token are given, launch the pending purchase
        // once a matching history record is found.
        if (StringUtils.isNotEmpty(sku) && StringUtils.isNotEmpty(purchaseToken)) {

            // Matches the record's first sku exactly and its token by prefix. For example, token
            // abc matches a record whose purchaseToken is abc123.
            list.find { itemDetails ->
                itemDetails.skus.firstOrNull() == sku && itemDetails.purchaseToken
                        .startsWith(purchaseToken.orEmpty())
            }?.let {
                this.restorePending = true
                launchPendingPurchase()
            }
        }
    }

    private fun bindOption(
            option: CheckableFramelayout?,
            @StringRes labelResId: Int,
            skuDetails: SkuDetails) {

        val previewImage = option?.findViewById<View?>(R.id.option_preview)
        previewImage?.clipToOutline = true

        option?.run {
            val title = findViewById<TextView?>(R.id.option_title)
            title?.setText(labelResId)

            val price = findViewById<TextView?>(R.id.option_price)
            price?.text = skuDetails.b()

            // The listener captures this skuDetails, so tapping the option selects exactly the
            // product bound to it.
            setOnClickListener { view ->
                selectOption(skuDetails, this, view)
            }
        }
    }

    // Handle user option selection
    private fun selectOption(
            skuDetails: SkuDetails,
            option: CheckableFramelayout,
            view: View) {
        selectedSku = skuDetails

        option.setChecked(true)

        if (purchaseButton?.isEnabled != true) {
            purchaseButton?.isEnabled = true
        }

        // Works like a radio pair: checking one option unchecks the other, decided by identity
        // against monthlyOption.
        if (option == monthlyOption) {
            yearlyOption?.setChecked(false)
        } else {
            monthlyOption?.setChecked(false)
        }
    }

    private fun launchPendingPurchase() {
        pendingSku?.let {
            if (restorePending) {
                // restorePending is reset after launching, so a later products or history emission
                // does not start the flow again. pendingSku is kept.
                billingManager.launchBillingFlow(requireActivity(), it)
                restorePending = false
            }
        }
    }

    companion object Factory {
        fun newInstance(): AdFreeOfferFragment {
            return AdFreeOfferFragment()
        }
    }
}
