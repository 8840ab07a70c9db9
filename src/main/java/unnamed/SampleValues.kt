/*
 * Exposes one shared five-element int array through static getValues.
 */
package unnamed

class SampleValues {

    companion object {
        private val values = intArrayOf(1, 2, 3, 4, 5)

        @JvmStatic
        fun getValues(): IntArray {
            return values
        }
    }
}
