/*
 * Mutable data class of three definition flags, all false by default.
 */
package unnamed

data class Options(
    var isCreatedAtStart: Boolean = false,
    var override: Boolean = false,
    var isExtraDefinition: Boolean = false)
