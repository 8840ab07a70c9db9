/*
 * Shows either an ad-free offer or a subscription management screen in the content area, chosen
 * from getService().count. The choice runs on first creation and on every selected-index emission,
 * and the fragment is swapped only when the chosen class differs from the one already shown.
 */
package elleria.sections.billing.ui

import android.os.Bundle
import androidx.activity.viewModels
import unnamed.AdFreeOfferFragment
import unnamed.BaseActivity2
import unnamed.BillingTheme
import unnamed.BillingTitleRes
import unnamed.ManageSubscriptionFragment
import unnamed.PlayerViewModel

class BillingActivity : BaseActivity2() {

    override fun getThemeRes(): Int = BillingTheme

    private val viewModel by viewModels<PlayerViewModel>()

    private fun onViewModelChanged(selection: Int?){
        updateFragment()
    }

    private fun updateFragment(){
        val registeredFragment = supportFragmentManager.findFragmentById(android.R.id.content)
        val currentFragment = when {
            // For example, a count of 0 or 1 gives the offer, and 2 or more gives the management
            // screen.
            getService().count <= 1 -> AdFreeOfferFragment.newInstance()
            else -> ManageSubscriptionFragment.newInstance()
        }

        // Avoid useless replacements for fragments with the same class.
        if (currentFragment::class.java != registeredFragment?.let {it::class.java}) {
            setFragmentWithDefaults(currentFragment, android.R.id.content, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleRes(BillingTitleRes, true)

        // The emitted value is ignored, and each emission only re-runs the choice. LiveData also
        // redelivers on start, which the class check turns into a no-op.
        viewModel.selectedIndex.observe(this@BillingActivity) { onViewModelChanged(it) }

        if (savedInstanceState == null) {
            updateFragment()
        }
    }
}
