/*
 * Models a star projection: an out-variance projection of the nullable Any type from the given
 * built-ins, returned unchanged by refine.
 */
package unnamed

class StarProjectionType(kotlinBuiltIns: TypeUtils) : TypeProjectionBase() {
    private val nullableAnyType: KotlinType = kotlinBuiltIns.nullableAnyType

    override val projectionKind: Variance
        get() = Variance.OUT_VARIANCE

    override val type: KotlinType
        get() = nullableAnyType

    override val isStarProjection: Boolean
        get() = true

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeProjection = this
}
