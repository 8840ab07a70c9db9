/*
 * True for non-nullable primitive or unsigned styles, or any String style.
 */
package unnamed

fun Style.canBeUsedForConstVal(): Boolean =
        (BuiltInTypes.isPrimitiveType(this) || ClassifierUtils.isUnsignedType(this)) && !TypeUtilities.isNullableType(this) || BuiltInTypes.isString(this)
