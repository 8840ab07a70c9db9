/*
 * Binds a LightBannerAutoPromo to a recycled row. The view holder shows or hides the picture,
 * title and message according to the promo's values, and it wires each button the promo lists to
 * its click handler, with an optional label.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R

class AutoPromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val message: TextView = itemView.findViewById(R.id.message)
    /**
     * The picture view may be absent from the layout, so every use of it is null-safe.
     */
    private val picture: ImageView? = itemView.findViewById<ImageView>(R.id.picture)

    fun bind(autoPromo: LightBannerAutoPromo) {
        // A featurePicture of 0 means there is no image, and the picture is hidden.
        if (autoPromo.featurePicture != 0) {
            picture?.apply { show() }?.setImageResource(autoPromo.featurePicture)
        } else {
            picture?.hide()
        }
        // Button ids not found in the layout are skipped. A found button is shown, and its click
        // passes the whole promo to the handler.
        autoPromo.clickButtons.entries.forEach { (buttonId, clickHandler) ->
            val button: View? = itemView.findViewById(buttonId)
            button?.apply {
                show()
                setOnClickListener {
                    clickHandler(autoPromo)
                }
            }
            when (button) {
                is TextView -> when {
                    // Only TextView buttons whose id is a key in labelButtons get a label. A key
                    // mapped to null keeps the current text and hides the button only if that text
                    // is blank.
                    autoPromo.labelButtons?.containsKey(buttonId) == true -> {
                        autoPromo.labelButtons.get(buttonId)?.let(button::setText)
                        if (autoPromo.labelButtons.get(buttonId) == null && button.text.isBlank()) {
                            button.hide()
                        }
                    }
                }
            }
        }
        val titleLabel = autoPromo.title
        // A null or empty title hides the view, and the message follows the same rule.
        if (titleLabel.isNullOrEmpty()) {
            title.hide()
        } else {
            title.setText(titleLabel)
            title.show()
        }
        val messageLabel = autoPromo.message
        if (messageLabel.isNullOrEmpty()) {
            message.hide()
        } else {
            message.setText(messageLabel)
            message.show()
        }
    }
}
