/*
 * Binds a match's per-set scores for two teams into two text views, joined by three spaces, and
 * shows dashes when isScoreAvailable returns false. The image listener registered at construction
 * sets a loaded bitmap only when both the bitmap and the view are non-null.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.Calendar
import elleria.section.sport.library.model.SportCompet

class SportScoreViewHolder(
    view: View,
    teamLogoSize: String,
    channelImageSize: String,
    imageOption: PicassoLoader.Options,
    imageOptionChannel: PicassoLoader.Options,
    calendar: Calendar
) : MatchViewHolder(view, teamLogoSize, channelImageSize, imageOption, imageOptionChannel, calendar) {

    private val visitorScore: TextView = view.findViewById(R.id.visitor_score)
    private val localScore: TextView = view.findViewById(R.id.local_score)
    private val separator = "   "
    private val emptyScores = "0   0   0"

    init {
        bindImage(object : PicassoLoader.LoadListener() {
            override fun onLoaded(view: ImageView?, bitmap: Bitmap?) {
                if (bitmap != null && view != null)
                    view.setImageBitmap(bitmap)
            }
        })
    }

    override fun bindMatch(match: SportCompet.Set.Match) {
        if (isScoreAvailable(match)) {
            // Score of match
            visitorScore.text = emptyScores
            localScore.text = emptyScores
            // Display Score
            if (match.team1?.scores != null && !(match.team1?.scores?.isEmpty() ?: true)) {
                val score1 = StringBuilder()
                val score2 = StringBuilder()
                // team2's list is read with team1's indices, so it needs at least as many entries.
                // Example: team1 [6, 4] and team2 [3, 6] give local "6   4" and visitor "3   6".
                // The separator is skipped while a builder is still blank.
                match.team1?.scores?.indices?.forEach { i ->
                    if (!score1.isBlank()) {
                        score1.append(separator)
                    }
                    if (!score2.isBlank()) {
                        score2.append(separator)
                    }
                    score1.append(match.team1?.scores?.get(i))
                    score2.append(match.team2?.scores?.get(i))
                }
                // team1 goes to the local view and team2 to the visitor view.
                visitorScore.text = score2.toString()
                localScore.text = score1.toString()
            }
        } else {
            // Three dash columns, matching the three-zero placeholder.
            localScore.text = "-" + separator + "-" + separator + "-"
            visitorScore.text = "-" + separator + "-" + separator + "-"
        }
    }

    override fun getImageExtension(): String {
        return "jpg"
    }
}
