/*
 * Models a reflected property that needs two receivers and can also be called as a two-argument
 * function. Both invoke and Getter.invoke go through get, which ends in getter.call. The chain
 * therefore stops at call rather than looping back into invoke.
 */
package unnamed

import java.lang.reflect.Field

internal open class ReflectPropertyImpl2<D, E, out V>(container: KDeclarationContainerImpl, descriptor: PropertyDescriptor) :
    ReflectPropertyImpl<V>(container, descriptor), Function2<D, E, V> {
    private val _getter = ReflectProperties.lazy { Getter(this) }
    /**
     * PUBLICATION lets concurrent threads compute the field, but only the first result is kept.
     */
    private val cachedJavaField = lazy(LazyThreadSafetyMode.PUBLICATION) { computeJavaField() }

    override val getter: Getter<D, E, V>
        get() = _getter()

    override fun invoke(p1: D, p2: E): V = get(p1, p2)

    open fun get(receiver1: D, receiver2: E): V = getter.call(receiver1, receiver2)

    class Getter<D, E, out V>(override val property: ReflectPropertyImpl2<D, E, V>) :
        ReflectPropertyImpl.Getter<V>(), Function2<D, E, V> {
        override fun invoke(p1: D, p2: E): V = property.get(p1, p2)
    }
}
