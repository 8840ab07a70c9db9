/*
 * Fills a program detail view with an episode line, built from the season, episode and title, and
 * with an HTML synopsis whose links can be clicked. When expandable is set and the formatted text
 * is longer than maxLength characters, the synopsis is clipped to four lines. A toggle on both the
 * text and its button then switches it between four lines and effectively unlimited lines, with an
 * animated transition.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.text.method.LinkMovementMethod
import androidx.transition.TransitionManager
import elleria.R
import elleria.library.model.gson.program.ProgramDetail

class ProgramDetailsBinder(
    private val view: ViewGroup,
    private val maxLength: Int,
    private val expandable: Boolean
) {
    private val seasonInfoView: TextView = view.findViewById(R.id.season_infos)

    private fun setSynopsisText(synopsis: String?) {
        val synopsisView = view.findViewById<TextView>(R.id.synopsis)
        if (!synopsis.isNullOrEmpty()) {
            synopsisView.movementMethod = LinkMovementMethod()
            val synopsisContainer = synopsisView.parent as ViewGroup
            ViewUtils.show(synopsisContainer)
            synopsisView.setText(
                StringUtils.trimmed(HtmlFormatter.format(synopsis)),
                TextView.BufferType.SPANNABLE
            )
            val viewAll = view.findViewById<TextView>(R.id.action_more_less)
            // The length is measured after HTML formatting and trimming; 5000 lines stands for the
            // unclipped state, which toggleExpanded recognises by that same value.
            if (!expandable || synopsisView.text.length <= maxLength) {
                synopsisView.maxLines = 5000
            } else {
                ViewUtils.show(viewAll)
                synopsisView.maxLines = 4
                val clickListener = View.OnClickListener { v: View ->
                    toggleExpanded(
                        synopsisView,
                        viewAll,
                        v
                    )
                }
                viewAll.setOnClickListener(clickListener)
                synopsisView.setOnClickListener(clickListener)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun toggleExpanded(
        synopsisView: TextView,
        expandText: TextView,
        v: View) {
        // The transition must start before maxLines changes, so that the layout change of the
        // whole bound view is animated.
        TransitionManager.beginDelayedTransition(view)
        // maxLines is the only record of expansion: 5000 means expanded, so this branch collapses
        // to four lines and swaps the label and the end drawable.
        if (synopsisView.maxLines == 5000) {
            expandText.setText(2131952086)
            expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231335, 0)
            synopsisView.maxLines = 4
        } else {
            expandText.setText(2131952058)
            expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231681, 0)
            synopsisView.maxLines = 5000
        }
    }

    private fun bindEpisodeInfo(programDetail: ProgramDetail) {
        // For Season 2, Episode 3, NbEpisode 10 and title "Pilot", this builds "Saison 2 - épisode
        // 3/10 : Pilot"; NbEpisode appears only together with an episode number.
        if (programDetail.Episode > 0 || programDetail.Season > 0) {
            val sb = StringBuilder()
            if (programDetail.Season > 0) {
                sb.append("Saison ").append(programDetail.Season)
            }
            if (programDetail.Episode > 0 && programDetail.Season > 0) {
                sb.append(" - ")
            }
            if (programDetail.Episode > 0) {
                sb.append("épisode ").append(programDetail.Episode)
                if (programDetail.NbEpisode > 0) {
                    sb.append("/").append(programDetail.NbEpisode)
                }
            }
            if (!TextUtils.isEmpty(programDetail.episodeTitle)) {
                if (sb.isNotEmpty()) {
                    sb.append(" : ")
                }
                sb.append(programDetail.episodeTitle)
            }
            seasonInfoView.text = sb.toString()
            ViewUtils.show(seasonInfoView)
        } else if (!TextUtils.isEmpty(programDetail.episodeTitle)) {
            seasonInfoView.text = programDetail.episodeTitle
            ViewUtils.show(seasonInfoView)
        }
    }

    fun bindProgramDetail(programDetail: ProgramDetail) {
        bindEpisodeInfo(programDetail)
        setSynopsisText(programDetail.Resume)
    }

    fun bindSynopsis(synopsis: String) {
        setSynopsisText(synopsis)
    }
}
