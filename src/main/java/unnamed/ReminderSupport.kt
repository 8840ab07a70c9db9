/*
 * Marker interface that adds no members of its own to Annotated.
 */
package unnamed

interface ReminderSupport : Annotated
