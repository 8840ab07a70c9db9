/*
 * Decides, per class and function descriptor, whether a function is accepted.
 */
package unnamed

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean

     object AcceptAllFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor) = true
    }

     object AnnotationExcludeFilter : FunctionFilter {
        /**
         * Rejects exactly the functions whose annotations include AnnotationNames.excluded(); the
         * class descriptor is ignored.
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean =
                !functionDescriptor.annotations.hasAnnotation(AnnotationNames.excluded())
    }
}
