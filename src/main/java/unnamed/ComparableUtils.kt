package unnamed

private open class ComparableUtils : BaseUtils() {

    companion object {

        /**
         * @param [a] The first `Comparable` object to compare.
         * @param [b] The second `Comparable` object to compare.
         * @return The larger of `a` and `b`.
         * If they are equal, returns `a`.
         */
        @JvmStatic
        fun <T : Comparable<T>> max(a: T, b: T): T {
            // Ties are decided by compareTo returning zero, which need not agree with equals.
            return if (a < b) b else a
        }
    }
}
