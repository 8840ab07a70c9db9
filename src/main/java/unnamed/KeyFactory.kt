/*
 * Builds NameQualifier keys from a plain string or from an enum constant's toString, lowercased in
 * the default locale.
 */
package unnamed

import java.util.Locale

fun stringKey(name: String): NameQualifier {
    return NameQualifier(name)
}

fun <E: Enum<E>> Enum<E>.qualifier(): DefinitionQualifier {
    return NameQualifier(toString().lowercase(Locale.getDefault()))
}

fun <E: Enum<E>> enumKey(enum: Enum<E>): DefinitionQualifier {
    return enum.qualifier()
}
