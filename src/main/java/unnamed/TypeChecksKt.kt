package unnamed

val KotlinType.isError: Boolean
    get() {
        val unwrappedType = this.unwrap()
        // an error type itself, or a flexible type whose delegate is one
        return unwrappedType is ErrorType
                || ((unwrappedType as? AbstractFlexibleType)?.delegate is ErrorType)
    }

/**
 * Unlike isError, this does not unwrap the type first.
 */
val KotlinType.isNullable: Boolean
    get() = TypeSubstitutionUtils.isNullableType(this)
