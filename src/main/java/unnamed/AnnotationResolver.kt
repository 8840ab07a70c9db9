/*
 * Extension that resolves a declaration context's annotations into a collection.
 */
package unnamed

fun LazyDeclarationContext.resolveAnnotations(annotationsOwner: AnnotatedOwner): ContentCollection =
    AnnotationsImpl(this, annotationsOwner)
