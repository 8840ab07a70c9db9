package unnamed

/**
 * Returns true if this property has no accessor, that is, if it is a plain Java field.
 */
fun PropertyInfo.isJavaField() = accessor == null
