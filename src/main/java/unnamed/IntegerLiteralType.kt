/*
 * Type constructor for an integer literal value: it has no parameters or declaration, returns the
 * supertypes it was given, and gets built-ins from the module.
 */
package unnamed

/**
 * Type constructor for integer literal values.
 */
internal class IntegerLiteralType(
    private val supertypes: ArrayList<Style>,
    private val value: Long,
    private val module: ModuleDescriptor
) : TypeConstructor {
    override fun getParameters(): List<TypeParameterDescriptor> = emptyList()

    override fun getSupertypes(): Collection<Style> = supertypes

    override fun isDenotable() = false

    override fun getDeclarationDescriptor(): Nothing? = null

    override fun getBuiltIns(): TypeUtils = module.builtIns

    override fun toString() = "IntegerValueType($value)"

    /**
     * Refinement has no effect; the same instance is returned.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor = this
}
