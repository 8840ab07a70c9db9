package unnamed

/**
 * A page of the home guide: the programs of one period of the day ("encemoment" for now, "prime1"
 * and "prime2" for tonight), built by [PeriodProgramListFragment.newInstance].
 */
class HomeProgramListFragment : PeriodProgramListFragment() {

    /**
     * Told by the pager which period is on screen: the autopromo banner is shown only on the page
     * of that period.
     */
    fun setSelectedType(type: String) {
        showAutopromoBanner = type == arguments?.getString("extra_period")
    }
}
