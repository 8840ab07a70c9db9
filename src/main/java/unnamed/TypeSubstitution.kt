/*
 * Builds a substitution that maps each type parameter of from, by position, to the default type of
 * the matching parameter of to.
 */
package unnamed

fun createSubstitution(from: ClassDescriptor, to: ClassDescriptor): ConstructorSubstitution {
  assert(from.declaredTypeParameters.size == to.declaredTypeParameters.size)

  return ConstructorSubstitution.fromConstructorsMap(
    from.declaredTypeParameters.map { it.typeConstructor }
      .zip(to.declaredTypeParameters.map { it.defaultType.asTypeProjection() }).toMap()
  )
}
