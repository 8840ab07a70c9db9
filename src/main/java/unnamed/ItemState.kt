/*
 * Declares the read-only state of an item: its type and its enabled and selected flags.
 */
package unnamed

interface ItemState : ItemBase {
    val type: DataSource2

    val isEnabled: Boolean

    val isSelected: Boolean
}
