/*
 * Groups program items as a full list, a featured list and a set.
 */
package unnamed

interface ProgramGroups {
    val items: List<ProgramItem>

    val featuredItems: List<ProgramItem>

    val uniqueItems: Set<ProgramItem>
}
