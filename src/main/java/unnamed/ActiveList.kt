/*
 * Active list state that is always active and reports itself as its own list; in debug mode its
 * string form lists its ListEntry nodes.
 */
package unnamed

@PublishedApi
internal class ActiveList : RemovableNode(), ListState {

    override val list: ActiveList?
        get() = this

    override val isActive: Boolean
        get() = true

    override fun toString(): String = if (isDebugEnabled()) describeList("Active") else super.toString()


    /**
     * Builds text such as List{Active}[a, b], skipping nodes that are not ListEntry; the first
     * flag keeps the comma off the first entry.
     */
    fun describeList(s: String): String {
        val sb = StringBuilder()
        sb.append("List{")
        sb.append(s)
        sb.append("}[")
        var first = true
        this.forEachNode { node ->
            if (node is ListEntry) {
                if (first) first = false else sb.append(", ")
                sb.append(node)
            }
        }
        sb.append("]")
        return sb.toString()
    }

}
