package unnamed

/**
 * Type constructor for integer literal values.
 */
internal class IntegerLiteralType : TypeConstructor {
    private lateinit var supertypes: ArrayList<Style>
    private var value: Long = 0
    private lateinit var module: ModuleDescriptor
    override fun getParameters(): List<TypeParameterDescriptor> = emptyList()

    override fun getSupertypes(): Collection<Style> = supertypes

    override fun isDenotable() = false

    override fun getDeclarationDescriptor(): Nothing? = null
    /**
     * Throws UninitializedPropertyAccessException while module is unset.
     */
    override fun getBuiltIns(): TypeUtils = module.builtIns

    /**
     * A value of 42 prints "IntegerValueType(42)".
     */
    override fun toString() = "IntegerValueType($value)"

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor = this
}
