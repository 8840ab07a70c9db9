/*
 * Declares one lookup from a ClassSource to a ResolvedClass, possibly null.
 */
package unnamed

interface Resolver {
  fun resolve(sourceClass: ClassSource): ResolvedClass?
}
