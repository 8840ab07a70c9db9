/*
 * Converts plain Kotlin values, including primitive arrays, into ConstantValue wrappers.
 * toConstantValue wraps scalars directly and sends each primitive array through
 * createPrimitiveArray, which converts every element back through toConstantValue and leaves the
 * array type to be resolved later from a module's built-ins. createTypedArray instead fixes the
 * type up front.
 */
package unnamed

object AnnotationValueFactory {

    /**
     * For example, an IntArray of 1 and 2 becomes an ArrayValue holding two IntValue entries,
     * typed as the primitive int array of whichever module resolves it.
     */
    private fun createPrimitiveArray(list: List<Any?>, componentType: ArrayElementType): ArrayValue {
        // mapNotNull drops any element whose conversion yields null, so the result can be shorter
        // than the input.
        val value = list.toList().mapNotNull { value -> toConstantValue(value) }
        return ArrayValue(
            value = value
        ) { module -> module.builtIns.getPrimitiveArrayKotlinType(componentType) }
    }

    /**
     * The given type is returned for every module, unlike the module-dependent lambda used for
     * primitive arrays.
     */
    fun createTypedArray(value: List<ConstantValue<*>>, type: KotlinType): ArrayValue {
        return ArrayValue(value) { type }
    }

    fun toConstantValue(o: Any?): ConstantValue<*>? = when (o) {
        is Byte -> ByteValue(o)                                                                 // byte literal
        is Short -> ShortConstantValue(o)                                                       // short literal
        is Int -> IntValue(o)                                                                   // int literal
        is Long -> LongConstant(o)                                                              // long literal
        is Char -> CharValue(o)                                                                 // char literal
        is Float -> FloatValue(o)                                                               // float literal
        is Double -> DoubleLiteral(o)                                                           // double literal
        is Boolean -> BooleanValue(o)                                                           // boolean
        is String -> StringValue(o)                                                             // string literal
        is ByteArray -> createPrimitiveArray(o.toList(), ArrayElementType.BYTE)                 // byte array
        is ShortArray -> createPrimitiveArray(o.toList(), ArrayElementType.SHORT)               // short array
        is IntArray -> createPrimitiveArray(o.toList(), ArrayElementType.INT)                   // int array
        is LongArray -> createPrimitiveArray(o.toList(), ArrayElementType.LONG)                 // long array
        is CharArray -> createPrimitiveArray(o.toList(), ArrayElementType.CHAR)                 // char array
        is FloatArray -> createPrimitiveArray(o.toList(), ArrayElementType.FLOAT)               // float array
        is DoubleArray -> createPrimitiveArray(o.toList(), ArrayElementType.DOUBLE)             // double array
        is BooleanArray -> createPrimitiveArray(o.toList(), ArrayElementType.BOOLEAN)           // boolean array
        // Null maps to a provider object rather than to null; only a value of an unhandled type
        // returns null.
        null -> NullableNothingTypeProvider()
        else -> null
    }
}
