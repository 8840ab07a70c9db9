/*
 * Binds one VOD program to a card view: a title with an optional season/episode suffix, the image,
 * a star rating, a genre and year line, the duration and the provider logo. unbind clears the
 * image when the holder is recycled.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.vod.library.model.gson.VODProgram

class VodProgramViewHolder(view: View,
                           private val imageVideoSize: String,
                           private val imageOptions: CardConfigs.CardConfig,
                           private val vodProvider: DeepLinkInfo) : RecyclerView.ViewHolder(view),
        RecyclerViewTypedAdapter.ViewHolderBinder {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val imageView: ImageView = itemView.findViewById(R.id.image)

    // R.id.rating_tl
    private val ratingBar: RatingBar = view.findViewById(2131428621)
    // R.id.infos_prog
    private val infoView: TextView = view.findViewById(2131428145)
    // R.id.duration
    private val durationView: TextView = view.findViewById(2131427939)
    // R.id.image_provider
    private val providerLogo: ImageView = view.findViewById(2131428132)

    @SuppressLint("SetTextI18n")
    fun bind(program: VODProgram) {

        titleView.text = program.Title

        imageView.loadUrlWithPlaceholder(program.Image?.exactSizeForJava(imageVideoSize, "top"), imageOptions)

        // A rate of -1 or lower means no rating, so the bar is emptied and dimmed. Otherwise max
        // 10 with 5 stars makes each star 2 units, so a rate of 3.5 becomes progress 7, or three
        // and a half stars.
        if (program.Rate > -1) {
            ratingBar.max = 10
            ratingBar.numStars = 5
            ratingBar.progress = (program.Rate * 2).toInt()
            ratingBar.alpha = 1f
        } else {
            ratingBar.progress = 0
            ratingBar.alpha = 0.5f
        }

        var titmp = program.Title
        // Episodes 1 to 99 of a positive season get a suffix, e.g. season 3, episode 4 gives
        // "Title - S3.E4". A season of 1000 or more drops the season number, giving "Title -
        // Episode 4".
        if (program.Episode > 0 && program.Season > 0 && program.Episode < 100) {
            var seast = ""
            if (program.Season < 1000) {
                seast = "S" + program.Season
            }
            if (seast.isEmpty()) {
                seast = "Episode "
            } else {
                seast += ".E"
            }
            seast += program.Episode
            titmp += " - $seast"
        }
        // Shows the genre alone, or in the form "Genre - 2015" when a year is set.
        program.Genre.let {
            if (program.Year > 0) "$it - ${program.Year}" else it
        }.let {
            titleView.text = titmp
            infoView.text = it
        }

        // A zero or negative duration hides the view.
        if (program.Duration > 0) {
            durationView.text = program.Duration.formatDuration()
            durationView.show()
        } else {
            durationView.hide()
        }

        providerLogo.setImageResource(vodProvider.sortOrder)
    }

    override fun unbind() {
        imageView.clear()
    }
}
