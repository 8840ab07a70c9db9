package unnamed

/**
 * A type linked to the node it was reached from.
 */
internal class TypeLinkedNode(val type: Style, val parent: TypeLinkedNode?)
