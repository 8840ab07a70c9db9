/*
 * Bundles resolver components, a type-parameter lookup and lazily computed default qualifiers, and
 * builds a ContextTypeResolver over itself.
 */
package unnamed

class LazyDeclarationContext(
        val components: ResolverComponents,
        val typeParameterResolver: TypeParameterLookup,
        val delegateForDefaultTypeQualifiers: Lazy<QualifierDefaults>
) {
    private val defaultQualifiers: Lazy<QualifierDefaults> = delegateForDefaultTypeQualifiers
    val scope: ContextTypeResolver = ContextTypeResolver(this, typeParameterResolver)

    fun getModuleDescriptor(): ModuleDescriptor {
        return components.k()
    }

    fun getStorage(): FlowCacheFactory {
        return components.s()
    }
    /**
     * The first read forces the Lazy, so qualifiers are computed only when needed.
     */
    val defaultTypeQualifiers: QualifierDefaults
        get() = defaultQualifiers.value
}
