/*
 * Builds an error message that names the unhandled object's class and its string form.
 */
package unnamed

private fun buildUnsupportedTypeMessage(obj: Any): String =
    "ClassicTypeCheckerContext couldn't handle ${obj::class} $obj"

fun unsupportedTypeMessage(obj: Any): String = buildUnsupportedTypeMessage(obj)
