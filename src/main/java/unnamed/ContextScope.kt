/*
 * A scope that always reports itself inactive and exposes the given ActiveList. When debugging is
 * enabled, its string form comes from describeList with the label "New".
 */
package unnamed

class ContextScope(private val context: ActiveList) : ScopeLike {

    public override val isActive: Boolean
        get() = false

    public override val activeList: ActiveList
        get() = this.context

    public override fun toString(): String {
        return if (DebugFlags.isDebugEnabled()) this.activeList.describeList("New") else super.toString()
    }
}
