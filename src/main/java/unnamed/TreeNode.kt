/*
 * Tree node contract: nodes narrow getChildren to TreeNode elements, know their parent and depth,
 * and can create children at a given depth.
 */
package unnamed

interface TreeNode : CompositeTypeMarker, Hierarchical {

    override fun getChildren(): Collection<TreeNode?>

    fun getStyle(): Style

    fun isSelected(): Boolean

    fun isHidden(): Boolean

    fun isExpandable(): Boolean

    fun getId(): ItemId

    fun getParent(): TreeNode?

    fun getDepth(): Int

    fun createChild(path: ItemId?, context: TreeContext?, depth: Int): TreeNode?
}
