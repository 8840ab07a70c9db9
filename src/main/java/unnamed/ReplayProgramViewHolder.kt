/*
 * Binds a ProgramLite into a replay list row. It sets the title, an optional duration, the program
 * image at imageProgramSize, a star rating, the time left for catch-up, the channel logo and the
 * genre. Each optional part is shown or hidden on every bind, so a recycled row never keeps state
 * from an earlier program. recycle clears both images and the click listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import java.util.Date
import elleria.library.model.gson.program.ProgramLite
import unnamed.loadUrlWithPlaceholder as loadImageUrlWithPlaceholder

class ReplayProgramViewHolder(view: View, private val imageProgramSize: String, private val imageOptions: PicassoLoader.Options,
                        private val onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    /**
     * Nullable because the layout may lack a duration view; every use goes through safe calls.
     */
    private val durationView: TextView? = itemView.findViewById(R.id.duration)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val channelLogoView: ImageView = itemView.findViewById(R.id.channel)
    private var ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    private var infosView: TextView = view.findViewById(R.id.infos_prog)
    private val catchupEndView: TextView = view.findViewById(R.id.catchup_end)

    fun bind(program: ProgramLite) {
        itemView.setOnClickListener { onItemClickListener.onItemClick(program, null) }
        titleView.text = program.Title
        // A duration of zero or less hides the view instead of showing a formatted zero.
        if (program.Duration > 0) {
            durationView?.text = formatDuration(program.Duration)
            durationView?.show()
        } else {
            durationView?.hide()
        }
        imageView.loadImageUrlWithPlaceholder(options = imageOptions, url = program.Image?.exactSize(imageProgramSize))

        if (program.Rate > -1) {
            ratingBar.max = 10
            ratingBar.numStars = 5
            // With max 10 and 5 stars each star is 2 progress units, so Rate 4 gives progress 8
            // and shows 4 stars; a Rate of -1 or less hides the bar.
            ratingBar.progress = (program.Rate * 2).toInt()
            ratingBar.show()
        } else {
            ratingBar.hide()
        }
        if (program.CatchupEndedAt > 0) {
            // CatchupEndedAt is in seconds and becomes milliseconds before now is subtracted; an
            // end 3,600 s ahead gives 3,600,000 ms, and an end already passed gives a negative
            // value.
            val duration: Long = program.CatchupEndedAt * 1000 - Date().time
            catchupEndView.show()
            catchupEndView.text = catchupEndView.context.getString(2131953079, formatShortDuration(duration))
        } else {
            catchupEndView.hide()
        }

        // The channel logo uses the dark image at the shared thumbnail size, with options built
        // from a dimension resource.
        channelLogoView.loadImageUrlWithPlaceholder(url = program.Channel?.darkImage?.exactSize(PicassoLoader.getThumbSize(channelLogoView.context.resources)), options = PicassoLoader.optionsFromDimen(channelLogoView.context.resources, 2131166294))
        channelLogoView.contentDescription = program.Channel?.name

        infosView.text = program.Genre
    }


    override fun recycle() {
        imageView.clear()
        channelLogoView.clear()
        itemView.setOnClickListener(null)
    }
}
