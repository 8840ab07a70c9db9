package unnamed

class Version(vararg numbers: Int) : AbstractVersion(*numbers) {
    companion object {
        /**
         * Exposes CURRENT to Java as a static field.
         */
        @JvmField
        val CURRENT = Version(1, 0, 3)

        init {
            // Built and discarded; the instance is not kept anywhere
            Version()
        }
    }
}
