/*
 * Member scope that lists function, variable and classifier names and looks up contributed
 * functions and variables by name and location; EmptyMemberScope reports no names.
 */
package unnamed

interface MemberScope3 : MemberScope2 {

    fun getFunctionNames(): Set<TreeContext>

    fun getContributedFunctions(name: TreeContext, location: HasLocation): Collection<FunctionDescriptor>

    fun getContributedVariables(name: TreeContext, location: HasLocation): Collection<PropertyDescriptor>

    fun getVariableNames(): Set<TreeContext>

    /**
     * Nullable, unlike the other name sets; EmptyMemberScope narrows it to an empty set.
     */
    fun getClassifierNames(): Set<TreeContext>?

    object EmptyMemberScope : AbstractEmptyMemberScope() {

        override fun getFunctionNames(): Set<TreeContext> {
            return emptySet()
        }

        override fun getVariableNames(): Set<TreeContext> {
            return emptySet()
        }

        override fun getClassifierNames(): Set<TreeContext> {
            return emptySet()
        }
    }

    companion object {
        val acceptAllFilter: (TreeContext) -> Boolean = { true }
    }
}
