/*
 * Defines an abstract keyed source with two nested holders. b checks a load request's type and
 * key, and a carries a list of values with four more fields.
 */
package unnamed

abstract class al0<Key : Any, Value : Any> {

    /**
     * Only the type and key are kept. The load size, placeholder flag and page size are checked or
     * stored nowhere.
     */
    class b<K : Any>(
        type: ne2,
        key: K?,
        loadSize: Int,
        placeholdersEnabled: Boolean,
        pageSize: Int
    ) {
        private val a: ne2 = type
        private val b: K? = key

        init {
            // Only a refresh may be requested without a key
            if (type != ne2.REFRESH && key == null) {
                throw IllegalArgumentException("Key must be non-null for prepend/append")
            }
        }
    }

    class a<Value : Any> {
        @JvmField
        var a: List<Value>? = null
        private var b: Any? = null
        private var c: Any? = null
        private var d: Int = 0
        private var e: Int = 0

        /**
         * a() returns e and b() returns d, so the accessor letters do not match the field letters.
         */
        fun a(): Int = e

        fun b(): Int = d

        fun c(): Any? = c

        fun d(): Any? = b

        /**
         * Equality compares all five fields, including the private ones.
         */
        override fun equals(other: Any?): Boolean = other is a<*> && this.a == other.a &&
            this.b == other.b &&
            this.c == other.c &&
            this.d == other.d &&
            this.e == other.e

        companion object
    }
}
