/*
 * Shows a legal-terms dialog whose layout holds CGU and CDD links, which are wired through the
 * host passed in. When userShouldValidate is true, the dialog gets a title and two buttons that
 * report the LegalUserInfo to LegalListener; otherwise it only shows the content. clearDialog
 * drops the listener.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvito.android.api.pojo.LegalUserInfo

class LegalDialog(context: Context, private val userShouldValidate: Boolean, hrefLinkDispatcher: LegalDialogHost, private val legal: LegalUserInfo?, private var legalListener: LegalListener?)
    : BaseDialog(context, R.layout.dialog_legal) {

    init {
        val cgu = contentView.findViewById<TextView>(R.id.acceptCGUTV)
        LinkUtils.setCguLink(cgu, hrefLinkDispatcher)

        val cdd = contentView.findViewById<TextView>(R.id.acceptCDDTV)
        LinkUtils.setCddLink(cdd, hrefLinkDispatcher)

    }

    override fun createDialog(context: Context): AlertDialog {


        val builder = MaterialAlertDialogBuilder(context)
                .setView(contentView)
                .setCancelable(!userShouldValidate)

        if (userShouldValidate) {
            builder.setTitle(R.string.pmc_legal_title)
                    // The listeners take onReject as the acceptance (acceptLegals) and onAccept as the refusal (sign-out).
                    .setPositiveButton(R.string.pmc_legal_accept) { dialog, which ->
                        legalListener?.onReject(legal)
                    }
                    .setNegativeButton(R.string.pmc_legal_reject) { dialog, which ->
                        legalListener?.onAccept(legal)
                    }
        }


        return builder.create()
    }

    override fun clearDialog() {
        super.clearDialog()
        // Once the listener is null, the safe calls in the button handlers skip any click that
        // arrives after clearing.
        legalListener = null
    }

    interface LegalListener {

        fun onAccept(legal: LegalUserInfo?)

        fun onReject(legal: LegalUserInfo?)

    }
}
