package com.torvito.android.ui

import android.os.Bundle
import android.view.ViewGroup
import com.torvito.android.api.pojo.LegalUserInfo
import unnamed.LegalBinding
import unnamed.LegalDialog.LegalListener

internal class LegalActivity : LegalConsentActivity(), LegalListener {

    private var binding: LegalBinding? = null

    /**
     * Returns null until onCreate has inflated the layout.
     */
    override fun getContainerView(): ViewGroup? {
        return binding?.container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LegalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        service?.onBackPressed(this)
        val legal = intent.getParcelableExtra<LegalUserInfo>(LEGAL)
        if (legal != null) {
            showLegalDialog(
                this,
                allowBackButtonToClose = true,
                legalInfo = legal,
                listener = this
            )
        } else {
            // Without a LegalUserInfo under the "legal" extra there is no dialog to show, so the
            // activity closes at once.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        service?.onSignUpStart(this)
    }

    override fun onAccept2(legalUserInfo: LegalUserInfo) {
        finish()
    }

    override fun onReject2(legalUserInfo: LegalUserInfo) {
        // Only rejection passes the info to viewModel.updateLegal before closing; acceptance
        // finishes without updating it.
        viewModel.updateLegal(legalUserInfo)
        finish()
    }

    companion object {
        private const val LEGAL = "legal"
    }
}
