/*
 * Wrappers that return null instead of calling the extension getters when a proto extension is
 * absent or a repeated index is past the end.
 */
package unnamed

public fun <M : ProtoMessage.Extendable<M>, T> ProtoMessage.Extendable<M>.getExtensionOrNull(extension: ProtoMessage.Extension<M, T>): T? {
    return if (hasExtension(extension)) getExtension(extension) else null
}

public fun <M : ProtoMessage.Extendable<M>, T> ProtoMessage.Extendable<M>.getExtensionOrNull(extension: ProtoMessage.Extension<M, List<T>>, index: Int): T? {
    // Only the upper bound is checked; e.g. with a count of 2, index 2 yields null.
    return if (index < getExtensionCount(extension)) getRepeatedExtension(extension, index) else null
}
