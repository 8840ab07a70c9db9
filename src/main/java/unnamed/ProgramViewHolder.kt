/*
 * Fills one program row from a ProgramLite: the genre, the start hour and title in one styled
 * text, either the liked picto or a star rating, the channel logo and number, the new and
 * rebroadcast pictos, and an accessibility description. The injected Calendar is shared state, and
 * each bind overwrites its time before formatting the hour. Every indicator is set both shown and
 * hidden, so a reused holder never keeps a previous program's state. recycle releases the channel
 * image when the row leaves use.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.batch.android.R
import java.util.Calendar
import elleria.library.model.gson.program.ProgramLite

/**
 * ViewHolder for a [ProgramLite]
 */
class ProgramViewHolder(
    view: View,
    private val calendar: Calendar,
    private val imageSize : String?,
    private val imageConfig: CardConfigs.CardConfig?,
    private val hourAppearance : TextAppearanceSpan,
    private val titleAppearance: TextAppearanceSpan
) : ProgramGridViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    // Image for the Channel of this Program
    private val channelImage: ImageView = view.findViewById(R.id.image_channel)

    // Number for the Channel of this Program
    private val channelNumber: TextView = view.findViewById(R.id.canal)

    // Actual Time and Title
    private val txtView: TextView = view.findViewById(R.id.title)
    // Genre
    private val descView: TextView = view.findViewById(R.id.desc)

    // Picto for 'Coup de Coeur'
    private val likedIcon: View = view.findViewById(R.id.picto_isLiked)
    // Rating
    private val ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    // Picto for 'Inédit'
    private val isNewView: View = view.findViewById(R.id.picto_inedit)
    // Picto for 'Rediffusion'
    private val repeatView: View = view.findViewById(R.id.picto_rebroadcast)

    override fun bind(program: ProgramLite, packageId: Int) {
        descView.text = program.Genre

        // Hour of the broadcast
        calendar.timeInMillis = 1000L * program.Timestamp
        val hour: String = format(calendar, "HH:mm")

        // Hour and title separated by a divider marker, each with its own style
        val txt = SpannableStringBuilder()
            .append(hour, hourAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(""":divider:""")
            .append(program.Title, titleAppearance, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The text with its divider marker is passed together with dividerPattern, and the
        // returned spannable replaces the plain builder as the displayed text.
        val txt2= txt.highlightMatches(itemView.context, dividerPattern, 2131231903, 2131165550)
        txtView.setText(txt2, TextView.BufferType.SPANNABLE)

        // Coup de coeur or rating
        if (program.isLiked) {
            ViewUtils.show(likedIcon)
            ViewUtils.hide(ratingBar)
        } else {
            ViewUtils.hide(likedIcon)
            // A Rate of -1.0 or lower hides the bar.
            if (program.Rate > -1.0) {
                with(ratingBar) {
                    max = 10
                    numStars = 5
                    // With 10 steps over 5 stars, each step is half a star. A Rate of 3.5 gives
                    // progress 7, shown as 3.5 stars. toInt truncates, so 3.7 also gives 7.
                    progress = (program.Rate * 2).toInt() // Integer
                }
                ViewUtils.show(ratingBar)
            } else {
                ViewUtils.hide(ratingBar)
            }
        }

        channelImage.loadUrlWithPlaceholder(program.Channel.getImageDarkIfNeedeed(itemView.context, false)?.exactSize(imageSize ?: ""), imageConfig)

        val chanNo = program.Channel.getCanalForPackageId(itemView.context, packageId)
        // A channel number of zero or below hides the number view.
        if (chanNo > 0) {
            channelNumber.text = itemView.context.getString(2131951956, chanNo.toString())
            ViewUtils.show(channelNumber)
        } else {
            ViewUtils.hide(channelNumber)
        }

        if (program.IsNew) {
            ViewUtils.show(isNewView)
        } else {
            ViewUtils.hide(isNewView)
        }

        if (program.isRebroadcast) {
            ViewUtils.show(repeatView)
        } else {
            ViewUtils.hide(repeatView)
        }

        // The channel number and rating bar are passed only after they have been updated for this
        // program.
        itemView.contentDescription =
            program.getContentDescription(channelNumber, hour, null, ratingBar)
        itemView.setFocusable(true);
    }

    override fun recycle() {
        channelImage.clear()
    }


}
