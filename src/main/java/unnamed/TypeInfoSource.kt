/*
 * Named source that exposes its TreeContext type and ClassId.
 */
package unnamed

interface TypeInfoSource : Named2 {
    val type: TreeContext
    val classId: ClassId
}
