/*
 * Supplies the pages of a sport competition screen: a calendar, a ranking and, when the
 * competition has a news filter, a news list. getCount sets how many positions exist, and getItem
 * and getPageTitle map those same positions to a fragment and a title.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class SportPagerAdapter(
    private val appContext: Context,
    fragManager: FragmentManager,
    private val sportCompetition: SportCompetLite,
    private val competitionId: Long?
) : ContentPagerAdapter(fragManager) {

    override fun getItem(i: Int): Fragment {
        when (i) {
            // The calendar page also receives competitionId, which may be null.
            0 -> return SportCompetCalendarFragment.newInstance(sportCompetition, competitionId)
            1 -> return SportRankingFragment.newInstance(sportCompetition)
            2 -> {
                // The news page is configured through a Bundle of string-keyed extras, so the keys
                // here must match what NewsFragment reads.
                val args = Bundle()
                args.putString("extra_news_filter", sportCompetition.newsFilter)
                // The tracking value is the ats_sport_detail string with the competition label
                // formatted into it.
                args.putString(
                    "extra_news_trackview_value",
                    appContext.getString(R.string.ats_sport_detail, sportCompetition.label)
                )
                args.putString(
                    "extra_news_trackview_title_value",
                    sportCompetition.label
                )
                args.putString("extra_from_section", "sport")
                args.putBoolean("extra_news_has_big_headers", true)
                args.putBoolean("extra_news_has_2_items_headers", true)
                return NewsFragment.newInstance(args)
            }
            else -> return Fragment()
        }
    }

    // The news tab is only shown when the competition has a news filter
    override fun getCount(): Int {
        return if (sportCompetition.newsFilter.isNullOrBlank()) 2 else 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Any position outside 0 to 2 gets an empty title instead of an exception.
        when (position) {
            0 -> return appContext.getString(R.string.Results)
            1 -> return appContext.getString(R.string.Ranking)
            2 -> return appContext.getString(R.string.People)
            else -> return ""
        }
    }
}
