/*
 * Fills one program row from a ProgramLite: title, start hour, an airing-progress bar, like or
 * rating, new marker, genre, program image, channel logo, indicator flags and channel number, then
 * a combined accessibility description. The Calendar is supplied from outside and overwritten on
 * every bind. Views looked up as nullable are optional, so layouts without them can use this
 * holder, and each step skips a missing view. unbind calls clear on the program image view and,
 * when present, the channel logo view.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import elleria.library.model.gson.program.ProgramLite
import java.util.Calendar

class ProgramLiteViewHolder(
    view: View,
    private val calendar: Calendar,
    private val imageProgSize: String,
    private val channelImageSize: String?,
    private val imageOptions: CardConfigs.CardConfig,
    private val channelImageOptions: CardConfigs.CardConfig?,
    private val useDarkImage: Boolean = false
) :
    BaseViewHolder(view), AutoPromoActions.ViewHolderBinder {

    /** ProgramLiteAdapter's names: the program image's size key and options, the channel logo's. */
    constructor(view: View, calendar: Calendar, thumbKey: String, imageSize: String?, imageOptions: CardConfigs.CardConfig,
                itemPlaceholderOptions: CardConfigs.CardConfig?) : this(view, calendar, thumbKey, imageSize, imageOptions, itemPlaceholderOptions, false)

    /**
     * The nullable lookups below are the optional views; the non-null ones must exist in every
     * layout used, or the lookup fails.
     */
    private val descView: TextView = view.findViewById(R.id.desc)
    private val hourView: TextView = view.findViewById(R.id.hour)
    private val titleView: TextView = view.findViewById(com.batch.android.R.id.title)
    private val imageView: ImageView = view.findViewById(com.batch.android.R.id.image)
    private val durationBar: ProgressBar = view.findViewById(R.id.duration)
    private val ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    private val likedIcon: ImageView? = view.findViewById(R.id.liked2)
    private val inEditView: View = view.findViewById(R.id.inedit)
    private val channelImageView: ImageView? = view.findViewById(R.id.channel_pict2)
    private val videoIcon: ImageView? = view.findViewById(R.id.video2)
    private val infoView: View? = view.findViewById(R.id.info2)
    private val catchupIcon: View? = view.findViewById(R.id.replay_icon2)
    private val channelNumberView: TextView? = view.findViewById(R.id.channel_number2)

    /**
     * True when the program has a rating, is new or has catchup; it drives the info view's
     * visibility in bind.
     */
    fun hasIndicators(program: ProgramLite): Boolean =
        program.Rate > -1 || program.IsNew || program.HasCatchup

    /**
     * Timestamp and Duration are in seconds, and the range check includes both ends. Example:
     * Timestamp 1000, Duration 3600, now 2800 gives max 3600 and progress 1800; a zero duration or
     * a time outside the slot hides the bar.
     */
    private fun updateDurationBar(program: ProgramLite) {
        if (program.Duration > 0) {
            val now = System.currentTimeMillis() / 1000L
            if (now in program.Timestamp..(program.Timestamp + program.Duration)) {
                durationBar.max = program.Duration.toInt()
                durationBar.progress = (now - program.Timestamp).toInt()
                durationBar.show()
            } else {
                durationBar.hide()
            }
        } else {
            durationBar.hide()
        }
    }

    override fun bind(program: ProgramLite, packageId: Int) {
        titleView.text = program.Title

        // Seconds become milliseconds; the shared calendar then formats the start as HH:mm.
        calendar.timeInMillis = program.Timestamp * 1000L
        hourView.text = format(calendar, "HH:mm")

        updateDurationBar(program)

        val likedIcon = likedIcon
        // Hidden first, so it stays hidden unless the like branch shows it. Being liked outranks a
        // rating, but if the layout has no liked icon, a rated program falls through to the rating
        // branch.
        likedIcon?.hide()
        if (program.isLiked && likedIcon != null) {
            // Like
            likedIcon.show()
            ratingBar.hide()
        } else if (program.Rate > -1) {
            // Rate
            ratingBar.max = 10
            ratingBar.numStars = 5
            // The bar shows progress × stars / max, so Rate 3.5 gives progress 7 and 3.5 of 5
            // stars.
            ratingBar.progress = (program.Rate * 2).toInt()
            ratingBar.show()
        } else {
            // No note
            ratingBar.hide()
        }

        if (program.IsNew) {
            // The inEditView marks new programs.
            inEditView.show()
        } else {
            inEditView.hide()
        }


        descView.text = program.Genre

        // Resized with the program size key and "top"; a null image passes null.
        imageView.loadUrlWithPlaceholder(
            program.Image?.exactSize(imageProgSize, "top"),
            imageOptions
        )

        videoIcon?.apply {
            if (program.HasVideo) {
                show()
            } else {
                hide()
            }
        }

        // The logo URL comes from the channel according to useDarkImage, then is resized with the
        // channel size key.
        channelImageView?.apply {
            loadUrlWithPlaceholder(
                program.Channel.getImageDarkIfNeedeed(
                    itemView.context,
                    useDarkImage
                )?.run {
                    exactSize(
                        channelImageSize ?: ""
                    )
                },
                channelImageOptions
            )
        }

        infoView?.apply {
            // Runs before the channel-number step below, which can show the info view again.
            if (hasIndicators(program)) {
                show()
            } else {
                hide()
            }
        }

        // The catchup icon shows only when the program has catchup and the layout has the icon.
        if (program.HasCatchup) {
            catchupIcon?.apply {
                show()
            }
        } else {
            catchupIcon?.hide()
        }
        // The number is looked up per package; a positive value is shown and also forces the info
        // view visible, even when hasIndicators was false.
        channelNumberView?.apply {
            program.Channel?.let { channel ->
                val channelNumber = channel.getCanalForPackageId(
                    itemView.context,
                    packageId
                )

                if (channelNumber > 0) {
                    text = channelNumber.toString()
                    show()

                    infoView?.show()
                } else {
                    hide()
                }
            }
        }

        /**
         * Set the content description for Talkback accessibility
         */
        itemView.contentDescription = program.getContentDescription(
            channelNumberView,
            hourView.text.toString(),
            durationBar,
            ratingBar
        )
        // Lets accessibility focus land on the row, so the description above is read.
        itemView.isFocusable = true
    }


    /**
     * Calls clear on the program image view, and on the channel logo view only when the layout has
     * one.
     */
    override fun unbind() {
        imageView.clear()
        channelImageView?.clear()
    }


}
