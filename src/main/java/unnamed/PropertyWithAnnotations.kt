/*
 * Pairs a collection of annotations with the property descriptor it describes.
 */
package unnamed

internal class PropertyWithAnnotations(
    annotations: ContentCollection,
    private val correspondingProperty: PropertyDescriptor
) : AnnotatedBase(annotations), ReminderSupport
