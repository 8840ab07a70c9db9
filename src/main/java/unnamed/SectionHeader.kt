package unnamed

/**
 * A section header of the replay home (HeaderAdapter): the section's id (a replay format's id, -1
 * for the channels row, which has no list of its own) and its title.
 */
class SectionHeader(private val id: Int, private val name: String?) {

    fun section(): Int = id

    fun title(): String = name ?: ""
}
