package unnamed

/** Space on the four sides of a view (its margins or its padding), in pixels. */
data class Spacing(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        @JvmField
        val ZERO = Spacing(0, 0, 0, 0)

        @JvmField
        val EMPTY = ZERO
    }
}
