/*
 * Models a read-only collection of Annotation2 values that can be searched by FqName, with a
 * shared EMPTY instance. create returns EMPTY for an empty list and wraps any other list in
 * AnnotationsList.
 */
package unnamed

interface ContentCollection : Iterable<Annotation2> {
    /**
     * This is a linear scan that returns the first match, so an annotation with a repeated fqName
     * hides any later one.
     */
    fun findAnnotation(fqName: FqName): Annotation2? =
        find { it.fqName == fqName }

    fun hasAnnotation(fqName: FqName): Boolean =
        findAnnotation(fqName) != null

    fun isEmpty(): Boolean

    companion object {
        val EMPTY: ContentCollection = object : ContentCollection {
            override fun iterator(): Iterator<Annotation2> = emptyList<Annotation2>().iterator()
            override fun findAnnotation(fqName: FqName): Annotation2? = null
            override fun isEmpty(): Boolean = true
            override fun toString(): String = "EMPTY"
        }

        fun create(annotations: List<Annotation2>) =
            if (annotations.isEmpty()) EMPTY else AnnotationsList(annotations)
    }
}
