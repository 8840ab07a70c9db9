/*
 * Implements a member scope in which every lookup finds nothing: functions, variables and
 * descriptors are empty lists, and classifier and variable-name queries give null. Function and
 * classifier names are derived from getContributedDescriptors, so they stay empty unless a
 * subclass overrides that method.
 */
package unnamed

abstract class AbstractEmptyMemberScope : MemberScope3 {
    override fun getContributedFunctions(name: TreeContext, location: HasLocation): Collection<ScopeMember> = emptyList<ScopeMember>()

    override fun getContributedVariables(name: TreeContext, location: HasLocation): Collection<NamedMember> = emptyList<NamedMember>()

    /**
     * Keeps only NamedMember results; a LinkedHashSet drops duplicate names and keeps the order
     * they came in.
     */
    override fun getFunctionNames(): Set<TreeContext> = getContributedDescriptors(KindFilter.FUNCTIONS, ItemFilterBase.alwaysTrue()).mapNotNull { it as? NamedMember }.mapTo(LinkedHashSet()) { it.name }

    /**
     * Returns null, not an empty set, unlike the other name queries.
     */
    override fun getVariableNames(): Set<TreeContext>? = null

    override fun getContributedClassifier(name: TreeContext, location: HasLocation): ScopeClassifier? = null

    override fun getContributedDescriptors(kindFilter: KindFilter, nameFilter: BooleanCallback<TreeContext, Boolean>): Collection<ItemListBase> = emptyList<ItemListBase>()

    override fun getClassifierNames(): Set<TreeContext> = getContributedDescriptors(KindFilter.CLASSIFIERS, ItemFilterBase.alwaysTrue()).mapNotNull { it as? NamedMember }.mapTo(LinkedHashSet()) { it.name }
}
