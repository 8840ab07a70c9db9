/*
 * Fills a list card with one inflated row per program. setPrograms clears the container, sets a
 * plural label from the program count, then adds one row built by createProgramView for each
 * program. Each row shows a day label and an HH:mm time computed from the program's Timestamp
 * multiplied by 1000, plus the channel logo and the program image. Row clicks go to the optional
 * click handler passed to the constructor.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.common.core.images.PrismaResizer
import java.util.Calendar
import elleria.library.model.gson.program.ProgramLite

class ProgramCardsViewHolder(
    itemView: View,
    private val clickListener: AutoPromoActions.ClickHandlerFactory<ProgramLite>?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the program rows. setPrograms empties it before refilling, so rebinding a recycled
     * holder does not stack old rows under new ones.
     */
    private val container = itemView.findViewById<ViewGroup>(R.id.container)
    private val label: TextView = itemView.findViewById<View>(R.id.label) as TextView
    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)

    /**
     * Inflates one row with attachToRoot false, so the caller must add it to container. The day,
     * time and program image views are looked up with safe calls and are skipped if the layout
     * lacks them.
     */
    private fun createProgramView(
        program: ProgramLite,
        imageSizeLogo: String,
        calendar: Calendar,
        yesterday: String,
        today: String,
        tomorrow: String,
        imageSize: String,
        imageOptions: ImageLoaderOptions.CardConfig
    ) = inflater.inflate(R.layout.holder_card_time_program_program, container, false).apply {
        val context = itemView.context
        // The same millisecond value feeds both the day label, with yesterday/today/tomorrow
        // wording, and the HH:mm time below.
        val date = DateFormatter.getDateFormatted(
            calendar,
            program.Timestamp * 1000L,
            yesterday,
            today,
            tomorrow,
            "EEE d MMM"
        )
        val dateFormatted = StringUtils.formatForDisplay(date)
        findViewById<TextView>(R.id.channel_day)?.let {
            it.text = context.getString(R.string.card_time_program_program_day, dateFormatted)
        }
        findViewById<TextView>(R.id.time)?.let {
            it.text = DateFormatter.getDateFormatted(program.Timestamp * 1000L, "HH:mm")
        }
        // onProgramClicked dereferences clickListener with !!. It is only attached in this
        // non-null branch, and the else branch clears any listener left on the view.
        if (clickListener != null) {
            setOnClickListener { onProgramClicked(program, it) }
        } else {
            setOnClickListener(null)
        }
        findViewById<ImageView>(R.id.channel_image).also { iv ->
            ImageLoader.loadUrl(
                iv,
                program.Channel.image?.let {
                    PrismaResizer.exactSize(
                        it,
                        imageSizeLogo
                    )
                }
            )
            iv.contentDescription = program.Channel.name
        }
        findViewById<ImageView>(R.id.image)?.also { iv ->
            ImageLoader.loadUrlWithPlaceholder(
                iv,
                PrismaResizer.exactSize(
                    program.Image,
                    imageSize,
                    "top"
                ),
                imageOptions
            )
            iv.contentDescription = program.Title
        }
    }

    /**
     * The clicked view is not forwarded: the handler receives the program and null.
     */
    private fun onProgramClicked(program: ProgramLite, view: View) {
        clickListener!!.onItemClick(program, null)
    }

    fun setPrograms(
        programs: List<ProgramLite>,
        imageSizeLogo: String,
        calendar: Calendar,
        yesterday: String,
        today: String,
        tomorrow: String,
        imageSize: String,
        imageOptions: ImageLoaderOptions.CardConfig
    ) {
        container.removeAllViews()
        val nbrProg = programs.size
        // The plural form depends on the program count: a card with 1 program and one with 3 can
        // pick different quantity strings. The count itself is not passed as a format argument.
        val labelText =
            itemView.context.resources.getQuantityString(R.plurals.card_time_program_program_label, nbrProg)
        label.text = labelText
        programs.forEach { prog ->
            container.addView(
                createProgramView(
                    prog,
                    imageSizeLogo,
                    calendar,
                    yesterday,
                    today,
                    tomorrow,
                    imageSize,
                    imageOptions
                )
            )
        }
    }
}
