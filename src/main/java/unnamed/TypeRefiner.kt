package unnamed

// Module capability key under which the type refiner is stored.
val kotlinTypeRefinerKey = ModuleDescriptor.Capability<ValueHolder<TypeRefiner>>("KotlinTypeRefiner")

/**
 * Refines each type in order; the result has one entry per input.
 */
fun TypeRefiner.refineTypes(types: Iterable<Style>): List<Style> = types.map { refineType(it) }
