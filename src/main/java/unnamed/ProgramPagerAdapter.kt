/*
 * Builds the pages of a program-listing pager, whose number and order depend on whether the device
 * is a tablet and on the prime flag. The init block maps each position to a page-type constant in
 * pageTypes. getItem, getPageTitle and getTypeName all read that map to choose a position's
 * fragment, title and type name. selectPage records the current position and pushes its type name
 * to the HomeProgramListFragment instances already held in fragments. updateArguments stores new
 * ids and hands them to refreshAll in a Bundle.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.SparseIntArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class ProgramPagerAdapter(
    appContext: Context,
    fm: FragmentManager,
    private val prime: Boolean,
    private var packageId: Int,
    private var genreId: Int,
    private var timestamp: Long,
    private val provider: AppSignupService?
) : ContentPagerAdapter(fm) {
    private val context: Context
    private val pageCount: Int
    /**
     * Position to page-type map; SparseIntArray returns 0 for a missing key, which matches no
     * constant and falls to each else branch.
     */
    private val pageTypes = SparseIntArray()

    /**
     * -1 means nothing selected yet, so the first selectPage with any non-negative position always
     * goes through.
     */
    private var currentPosition = -1

    /**
     * Iterates storage indexes of fragments, not keys, and updates only HomeProgramListFragment
     * values; other fragments are skipped.
     */
    private fun updateFragments(defaultType: String) {
        (0 until fragments.size())
            .filter { fragments.valueAt(it) is HomeProgramListFragment }
            .forEach { index ->
                (fragments.valueAt(index) as HomeProgramListFragment).setSelectedType(defaultType)
            }
    }

    /**
     * Both channel and evening pages yield "encemoment"; for example, a phone with prime false
     * maps position 0 to PAGE_TYPE_PRIME1 and so to "prime1".
     */
    fun getTypeName(position: Int): String = when (pageTypes[position]) {
        PAGE_TYPE_PRIME1 -> "prime1"
        PAGE_TYPE_PRIME2 -> "prime2"
        else -> "encemoment"
    }

    fun updateArguments(packageId: Int, genreId: Int) {
        this.packageId = packageId
        this.genreId = genreId

        // Fields are assigned first so fragments later built by getItem use the new ids; the
        // timestamp is passed on unchanged.
        val bundle = Bundle()
        bundle.putInt("extra_genre_id", this.genreId)
        bundle.putInt("extra_package_id", this.packageId)
        bundle.putLong("extra_timestamp", timestamp)
        refreshAll(bundle)
    }

    fun selectPage(position: Int) {
        // Ignores negative positions and reselection of the current page, so fragments are not
        // updated twice for one page.
        if (position >= 0 && currentPosition != position) {
            currentPosition = position
            val typeName = getTypeName(position)
            updateFragments(typeName)
        }
    }

    override fun getCount(): Int {
        return pageCount
    }

    fun getPositionOfType(pageType: Int): Int {
        // Returns -1 for an absent type, such as PAGE_TYPE_CHANNELS on a phone; keys are put from
        // 0 upward, so the storage index equals the position.
        return pageTypes.indexOfValue(pageType)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (pageTypes[position]) {
            PAGE_TYPE_CHANNELS -> context.getString(R.string.progList_title_day)
            PAGE_TYPE_EVENING -> context.getString(R.string.progList_title_now)
            PAGE_TYPE_PRIME1 -> if (prime) context.getString(R.string.title_page_prime_shared) else context.getString(R.string.progList_title_firstPart)
            PAGE_TYPE_PRIME2 -> context.getString(R.string.progList_title_secondpart)
            else -> ""
        }
    }

    /**
     * A page counts as current only if it is created while its position equals currentPosition.
     */
    override fun getItem(position: Int): Fragment {
        return when (pageTypes[position]) {
            PAGE_TYPE_CHANNELS -> DayChannelsFragment.newInstance(packageId, timestamp)
            PAGE_TYPE_EVENING ->
                    PeriodProgramListFragment.newInstance(
                        "encemoment",
                        genreId,
                        packageId,
                        timestamp,
                        (position == currentPosition),
                        provider
                    )
            PAGE_TYPE_PRIME1 -> PeriodProgramListFragment.newInstance(
                "prime1",
                genreId,
                packageId,
                timestamp,
                (position == currentPosition),
                provider
            )
            PAGE_TYPE_PRIME2 -> PeriodProgramListFragment.newInstance(
                "prime2",
                genreId,
                packageId,
                timestamp,
                (position == currentPosition),
                provider
            )
            else -> Fragment()
        }
    }

    init {
        this.context = appContext
        val isTablet = DeviceUtils.isTablet(appContext)
        // Tablets add the channels page and prime adds the evening page; for example, a tablet
        // with prime false has 3 pages: channels, prime1 and prime2.
        this.pageCount = if (isTablet) {
            if (prime) 4 else 3
        } else {
            if (prime) 3 else 2
        }
        if (isTablet) {
            pageTypes.put(0, PAGE_TYPE_CHANNELS)
            pageTypes.put(1, if (prime) PAGE_TYPE_EVENING else PAGE_TYPE_PRIME1)
            pageTypes.put(2, if (prime) PAGE_TYPE_PRIME1 else PAGE_TYPE_PRIME2)
            pageTypes.put(3, PAGE_TYPE_PRIME2)
        } else {
            pageTypes.put(0, if (prime) PAGE_TYPE_EVENING else PAGE_TYPE_PRIME1)
            pageTypes.put(1, if (prime) PAGE_TYPE_PRIME1 else PAGE_TYPE_PRIME2)
            pageTypes.put(2, PAGE_TYPE_PRIME2)
        }
    }

    companion object {
        private const val PAGE_TYPE_CHANNELS = 10
        private const val PAGE_TYPE_EVENING = 20
        private const val PAGE_TYPE_PRIME1 = 30
        private const val PAGE_TYPE_PRIME2 = 40
    }
}
