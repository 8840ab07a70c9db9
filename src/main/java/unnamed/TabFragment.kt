package unnamed

/** A page of a tabbed screen. */
interface TabFragment {
    /** A page told when its tab is selected (to refresh, to scroll back up). */
    interface Selectable {
        fun onTabSelected()
    }
}
