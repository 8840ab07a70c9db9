/*
 * File-private data class pairing a KotlinType with an optional ViewConfig.
 */
package unnamed

private data class TypeAndDefaultQualifiers(
    val type: KotlinType,
    val defaultQualifiers: ViewConfig?
)
