/*
 * Gives an element its annotations by reading the declared annotations of its Java reflection
 * element through JavaAnnotationMapper, and reports the element as not annotated.
 */
package unnamed

import java.lang.reflect.AnnotatedElement

interface AnnotationOwner : AnnotatedOwner {
    val annotatedElement: AnnotatedElement?

    override fun isAnnotated(): Boolean {
        return false
    }

    /**
     * A null element, or one with no declared annotations, yields an empty list.
     */
    override fun getAnnotations(): List<AnnotationItem> {
        return annotatedElement?.declaredAnnotations?.let {
            JavaAnnotationMapper.getAnnotations(it)
        } ?: emptyList()
    }

    /**
     * Returns null when there is no element or when no match is found.
     */
    override fun findAnnotation(fqName: FqName): AnnotationItem? {
        return annotatedElement?.declaredAnnotations?.let {
            JavaAnnotationMapper.findAnnotation(it, fqName)
        }
    }
}
