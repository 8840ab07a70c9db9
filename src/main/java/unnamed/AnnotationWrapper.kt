/*
 * Wraps an annotation as a tree-context argument whose type info comes from AnnotationTypeInfo.
 */
package unnamed

import java.lang.annotation.Annotation

class AnnotationWrapper(treeContext: TreeContext?, private val annotation: Annotation) : AnnotationArgument(treeContext), TypeInfoProvider {
    override fun getTypeInfo() = AnnotationTypeInfo(annotation)
}
