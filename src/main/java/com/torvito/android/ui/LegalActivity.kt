/*
 * Hosts a legal consent dialog. onCreate inflates the layout, stores its binding so
 * getContainerView can return the container, and reads a LegalUserInfo extra under the key
 * "legal". If the extra is present, it shows a forced dialog whose callbacks return to this
 * activity; if not, the activity finishes at once. Both callbacks close the activity, and only
 * onReject also passes the info to viewModel.updateLegal.
 */
package com.torvito.android.ui

import android.os.Bundle
import android.view.ViewGroup
import com.torvito.android.api.pojo.LegalUserInfo
import unnamed.LegalBinding
import unnamed.LegalDialog.LegalListener

internal class LegalActivity : LegalConsentActivity(), LegalListener {

    /**
     * Stays null until onCreate assigns it, so getContainerView returns null before then.
     */
    private var binding: LegalBinding? = null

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
                force = true,
                info = legal,
                listener = this
            )
        } else {
            // Without the extra there is nothing to show, so the activity closes immediately.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, and is skipped when service is null.
        service?.onSignUpStart(this)
    }

    override fun onAccept(legalUserInfo: LegalUserInfo?) {
        // The refusal: the base has signed the user out (LegalConsentActivity's own listener runs first).
        finish()
    }

    override fun onReject(legalUserInfo: LegalUserInfo?) {
        // The acceptance (the base's own listener, which runs first, has sent it too).
        viewModel.updateLegal(legalUserInfo)
        finish()
    }

    companion object {
        private const val LEGAL = "legal"
    }
}
