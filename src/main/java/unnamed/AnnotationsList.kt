/*
 * Wraps a list of Annotation values as a ContentCollection, passing emptiness, iteration and
 * toString straight to it.
 */
package unnamed

class AnnotationsList(private val annotationList: List<Annotation>) : ContentCollection {
    override fun isEmpty(): Boolean = annotationList.isEmpty()

    override fun iterator(): Iterator<Annotation> = annotationList.iterator()

    override fun toString(): String = annotationList.toString()
}
