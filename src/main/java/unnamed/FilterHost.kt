package unnamed

/**
 * getFilter may return null, so callers must handle its absence.
 */
interface FilterHost {
    fun getFilter(): androidx.fragment.app.d?
    fun isEnabled(): Boolean
}
