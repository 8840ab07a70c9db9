/*
 * Tests a content type by unwrapping it and passing it to the shared supertype checker in default
 * mode.
 */
package unnamed

object ContentTypeFilter {

    fun matches(type: ContentType): Boolean {
        return SupertypeChecker.INSTANCE.check(
            TypeSystemContext.INSTANCE.newCheckerContext(false, true),
            TypeConversions.unwrap(type),
            TypeCheckerState.Mode.Default.INSTANCE
        )
    }
}
