/*
 * Declares a generic read contract. Every list method returns Kind elements, and readItem alone
 * returns one Payload. Callers key reads by Scope with ordering, kind, member, query or criteria
 * entries, and readItemsPage adds a page number.
 */
package unnamed

interface ContentSource<Kind, Payload> {
    fun readItems(ns: Scope, ordering: Element, kind: ElementKind): List<Kind>
    fun readItemsPage(ns: Scope, ordering: Element, kind: ElementKind, pageNumber: Int, consumer: ParameterEntry): List<Kind>
    fun readItemsBy(criteria: TypeEntry, selection: NameTable): List<Kind>
    fun readItemsFiltered(ns: Scope, ordering: Element, kind: ElementKind): List<Kind>
    fun readItemsByRef(criteria: TypeParameterEntry, selection: NameTable): List<Kind>
    fun readItemsByQuery(ns: Scope, queryStuff: ConstantEntry): List<Kind>
    fun readItemsFor(ns: Scope, subject: MemberEntry): List<Kind>
    fun readItemsOfKind(cat: Scope.Owner): List<Kind>
    fun readItemsSorted(ns: Scope, descriptor: MemberEntry): List<Kind>
    fun readItem(ns: Scope, descriptor: MemberEntry, args: ValueType): Payload
}
