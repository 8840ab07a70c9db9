package unnamed

interface MemberScope {

	/**
	 * Retrieves descriptors that were in the scope declared by calling variable with the given name.
	 */
	fun getContributedVariable(name: TreeContext): ItemState?

	/**
	 * Retrieves descriptors that were in the scope declared by calling function with the given name.
	 */
	fun getContributedFunctions(name: TreeContext): Collection<FunctionDescriptor>

	/**
	 * Returns all the names that can be used as a variable (by [getContributedVariable]) in this scope.
	 */
	fun getVariableNames(): Set<TreeContext>

	/**
	 * Returns all the names that can be used as a function (by [getContributedFunctions]) in this scope.
	 */
	fun getFunctionNames(): Set<TreeContext>

	/**
	 * Has no members: every name lookup finds nothing, and both name sets are empty, matching the
	 * lookups.
	 */
	object EmptyMemberScope : MemberScope {
		override fun getContributedVariable(name: TreeContext): ItemState? = null
		override fun getContributedFunctions(name: TreeContext): List<FunctionDescriptor> = emptyList()
		override fun getFunctionNames(): Set<TreeContext> = emptySet()
		override fun getVariableNames(): Set<TreeContext> = emptySet()
	}
}
