package unnamed

/**
 * Element exposing its items, owner, state and playability; visible unless overridden.
 */
interface ItemsProvider : BaseElement {
    fun getItems(): Collection<Named2>
    val isPlayable: Boolean
    val state: JavaClass
    fun getOwner(): ItemOwner
    fun isHidden(): Boolean {
        return false
    }
}
