package unnamed

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * Returns the [KClass] instance that represents values of this classifier at runtime.
 */
val KClassifier.jvmErasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            // A type parameter is erased to its first upper bound that is a class (neither an interface nor an
            // annotation class); otherwise to its first upper bound, or to Any when it has no bounds.
            val firstUpperBound = upperBounds.firstOrNull {
                // Every bound is assumed to be the runtime's KTypeImpl; any other KType makes the
                // cast throw.
                val upperBoundClass = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                upperBoundClass != null && upperBoundClass.kind != ClassKind.INTERFACE && upperBoundClass.kind != ClassKind.ANNOTATION_CLASS
            } ?: upperBounds.firstOrNull()

            // Recurses for bounds that are type parameters, e.g. with T : U and U : Number, T
            // erases to Number.
            firstUpperBound?.jvmErasure ?: Any::class
        }
        else -> throw InternalFailure("Cannot calculate JVM erasure for type: $this")
    }

/**
 * Returns the [KClass] instance that represents values of this type at runtime.
 */
val KType.jvmErasure: KClass<*>
    get() = classifier?.jvmErasure
        ?: throw InternalFailure("Cannot calculate JVM erasure for type: $this")
