/*
 * Binds a ProgramLite into a programme card. When the screen is wide and images are top-aligned,
 * the constructor moves the header over the image's top end. It also hides the divider,
 * remaining-time text and channel name once for the holder's life. bind fills the image, channel
 * logo and number, start time, genre with duration, live progress, rating or liked mark, feature
 * pictos, the separator between picto groups and the accessibility description, and recycle clears
 * the images. The Calendar passed in is shared and rewritten by each bind.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.telsanex.common.core.images.PrismaResizer
import java.util.Calendar
import elleria.library.model.gson.program.ProgramLite

class ProgramCardViewHolder(view: View, private val topAlignImages: Boolean, private val calendar: Calendar, private val imageProgSize: String, private val channelImageSize: String?, private val imageOptions: CardConfigs.CardConfig, private val channelImageOptions: CardConfigs.CardConfig?) : ProgramGridViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    private val image = view.findViewById<ImageView>(R.id.image)
    private val hour = view.findViewById<TextView>(R.id.hour)
    private val title = view.findViewById<TextView>(R.id.title)
    private val desc = view.findViewById<TextView>(R.id.desc)
    private val channelLogo: ImageView? = view.findViewById(R.id.channel_logo)
    private val channelName: TextView? = view.findViewById(R.id.channel_name)
    private val rating = view.findViewById<RatingBar>(R.id.rating_tl)
    private val inEditPicto = view.findViewById<View>(R.id.picto_inedit)
    private val rebroadcastPicto = view.findViewById<View>(R.id.picto_rebroadcast)
    private val deafPicto = view.findViewById<View>(R.id.picto_deaf)
    private val csaPicto: ImageView = view.findViewById(R.id.picto_csa)
    private val likedPicto = view.findViewById<ImageView>(R.id.picto_isLiked)
    private val livePicto = view.findViewById<ImageView>(R.id.picto_isLive)
    private val hdPicto = view.findViewById<ImageView>(R.id.picto_hd)
    private val audioDescPicto = view.findViewById<ImageView>(R.id.picto_audioDesc)
    private val separator = view.findViewById<View>(R.id.round_separator)
    private val durationBar = view.findViewById<ProgressBar>(R.id.duration)
    private val remainingText = view.findViewById<TextView?>(R.id.duration_remaining_text)

    /**
     * Computed once. init reshapes the layout from it, and bind reads it to leave the channel name
     * untouched.
     */
    private val isWideLayout = itemView.context.isWideScreen() && topAlignImages

    init {
        if (isWideLayout) {
            view.findViewById<View>(R.id.divider)?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.startToEnd = R.id.header_anchor
                it.hide()
            }

            // Header moves over the top end corner of the image
            view.findViewById<LinearLayout>(R.id.header)?.let {
                it.gravity = Gravity.END or Gravity.TOP
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // Start and bottom constraints are cleared so only the top and end ties to the
                    // image remain, with wrap-content height.
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    topToTop = R.id.image
                    endToEnd = R.id.image
                }
                it.setBackgroundResource(R.drawable.background_program)
            }

            // Hidden here only. bind never shows channelName on wide layouts, so it stays hidden.
            remainingText?.hide()
            channelName?.hide()
        }
    }

    private fun updateProgress(program: ProgramLite) {
        if (program.isInProgress) {
            // Seconds since the epoch, the same unit as Timestamp and Duration.
            val currentTimestamp = System.currentTimeMillis() / 1000

            val finishProgramTimestamp = TimeDifference.between(currentTimestamp.toInt(), (program.Timestamp + program.Duration).toInt())

            // The bar spans the programme in seconds. Timestamp 1000, Duration 3600 and now 1900
            // give max 3600 and progress 900, a quarter full.
            durationBar.max = program.Duration
            durationBar.progress = (currentTimestamp - program.Timestamp).toInt()

            durationBar.show()

            if (remainingText != null) {
                (remainingText.parent as? ViewGroup)?.show()
                remainingText.text = itemView.context.getString(R.string.program_in_progress, finishProgramTimestamp.formatRemaining())
            }
        } else {
            durationBar.hide()
            (remainingText?.parent as? ViewGroup)?.hide()
        }
    }

    private fun updateCsaPicto(program: ProgramLite) {
        // Only ages 10, 12, 16 and 18 have icons; any other value hides the picto.
        val res = when (program.CSAAgeRestriction) {
            10 -> R.drawable.ic_csa_10
            12 -> R.drawable.ic_csa_12
            16 -> R.drawable.ic_csa_16
            18 -> R.drawable.ic_csa_18
            else -> -1
        }

        if (res != -1) {
            csaPicto.setImageResource(res)
            csaPicto.show()
        } else {
            csaPicto.hide()
        }
    }

    override fun bind(program: ProgramLite, position: Int) {
        // Top-aligned cards crop the image from the top; otherwise no anchor is passed.
        val anchor = if (topAlignImages) "top" else null
        image.loadUrlWithPlaceholder(program.Image?.exactSize(imageProgSize, anchor), imageOptions)
        program.Channel?.let { channel ->
            channelLogo?.let { logo ->
                logo.loadUrlWithPlaceholder(channel.getImageDarkIfNeedeed(itemView.context, true)?.let {
                    // A null channelImageSize is passed as an empty string.
                    it.exactSize(channelImageSize
                            ?: "")
                }, channelImageOptions)
            }

            if (!isWideLayout) {
                channelName?.let {
                    // The channel number depends on position, and zero or below hides the name.
                    program.Channel.getCanalForPackageId(itemView.context, position).let { channelNumber ->
                        if (channelNumber > 0) {
                            it.text = itemView.context.getString(R.string.channel_number, channelNumber.toString())
                            it.show()
                        } else {
                            it.hide()
                        }
                    }
                }
            }
        }

        // Timestamp is in seconds, and Calendar wants milliseconds.
        calendar.timeInMillis = program.Timestamp * 1000
        hour.text = format(calendar, "HH:mm")
        title.text = program.Title
        // Genre and duration are joined by a dash; without genre text only the duration is shown.
        desc.text = if (program.Genre.hasText) "${program.Genre} - ${program.Duration.formatDuration()}" else program.Duration.formatDuration()

        updateProgress(program)

        // A liked programme shows the liked mark in place of the rating.
        if (program.isLiked) {
            likedPicto.show()
            rating.hide()
        } else {
            likedPicto.hide()

            // A Rate of -1.0 or lower hides the rating. Otherwise ten progress units over five
            // stars give half-star steps: Rate 3.5 fills 7 units, three and a half stars, and 3.7
            // truncates to the same.
            if (program.Rate > -1.0) {
                rating.let {
                    it.max = 10
                    it.numStars = 5
                    it.progress = (2 * program.Rate).toInt()
                    it.show()
                }
            } else {
                rating.hide()
            }
        }

        if (program.IsNew) {
            inEditPicto.show()
        } else {
            inEditPicto.hide()
        }

        if (program.isRebroadcast) {
            rebroadcastPicto.show()
        } else {
            rebroadcastPicto.hide()
        }

        if (program.HasDeafSubtitles) {
            deafPicto.show()
        } else {
            deafPicto.hide()
        }

        if (program.InAudioDescription) {
            audioDescPicto.show()
        } else {
            audioDescPicto.hide()
        }

        if (program.IsHD) {
            hdPicto.show()
        } else {
            hdPicto.hide()
        }

        if (program.isLive) {
            livePicto.show()
        } else {
            livePicto.hide()
        }

        // Must run before the separator check below, which reads the CSA picto's visibility.
        updateCsaPicto(program)

        // The separator only stands between two groups that both show a picto
        if ((inEditPicto.visibility == View.VISIBLE || rebroadcastPicto.visibility == View.VISIBLE || likedPicto.visibility == View.VISIBLE || livePicto.visibility == View.VISIBLE) &&
                (hdPicto.visibility == View.VISIBLE || csaPicto.visibility == View.VISIBLE || deafPicto.visibility == View.VISIBLE || audioDescPicto.visibility == View.VISIBLE)) {
            // For example, a liked HD programme shows it, while one with only the HD picto hides
            // it.
            separator.show()
        } else {
            separator.hide()
        }

        // Built after the hour text, duration bar and rating are set, since it reads them.
        itemView.contentDescription = program.getContentDescription(channelName, hour.text.toString(), durationBar, rating)
        itemView.isFocusable = true
    }

    /**
     * Clears the programme image and, when the layout has one, the channel logo.
     */
    override fun recycle() {
        image.clear()

        channelLogo?.let {
            it.clear()
        }
    }
}
