/*
 * Converts a string into a constant of the receiver type: enum types look up an entry by name,
 * primitive and String types parse the text, and any other type or any unparsable value gives
 * null.
 */
package unnamed

internal fun Type.lexicalCastFrom(value: String): ConstantValue<*>? {
    var result: Any? = value

    val source = constructor.declarationDescriptor
    if (source is ClassDescriptor && source.kind == ClassKind.ENUM_CLASS) {
        val enumConstant = source.unsubstitutedInnerClassesScope
            .getContributedClassifier(Name.identifier(value), NoLookupLocation.FROM_BACKEND)
        return if (enumConstant is ClassDescriptor && enumConstant.kind == ClassKind.ENUM_ENTRY) {
            EnumEntryValue(enumConstant)
        } else {
            null
        }
    }

    // Integer types use NumberParser's text and radix. Boolean, Char, floating-point and String
    // types read the raw value, and parseBoolean turns any text other than "true" (ignoring case)
    // into false.
    val type = makeNotNullable()
    val parseResult = NumberParser.parse(value)
    val text = parseResult.text()
    val radix = parseResult.radix()
    try {
        result = when {
            type.isBoolean() -> java.lang.Boolean.parseBoolean(value)
            type.isChar() -> StringUtils.toCharValue(value)
            type.isInt() -> StringUtils.toIntValue(text, radix)
            type.isLong() -> StringUtils.toLongValue(text, radix)
            type.isShort() -> StringUtils.toShortValue(text, radix)
            type.isByte() -> StringUtils.toByteValue(text, radix)
            type.isDouble() -> StringUtils.toDoubleValue(value)
            type.isFloat() -> StringUtils.toFloatValue(value)
            type.isString() -> value
            else -> null
        }
    } catch (e: IllegalArgumentException) {
        result = null
    }

    return result?.let { ValueResult(it) }
}
