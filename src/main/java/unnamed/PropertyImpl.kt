/*
 * Property object that can be called as a function. Calling it, or its getter, reads value through
 * the getter. The getter is built once through ReflectProperties.lazy and points back to this
 * property.
 */
package unnamed

open class PropertyImpl<V>(container: PropertyContainer, descriptor: PropertyDescriptor) :
    BasePropertyImpl<V>(container, descriptor), Function0<V> {
    override fun invoke(): V = value

    val value: V
        get() = getter.call()

    override val getter: Getter<V>
        get() = _getter()

    /**
     * PUBLICATION mode lets several threads run the initializer at once, but only the first result
     * is stored.
     */
    private val lazyValue = lazy(LazyThreadSafetyMode.PUBLICATION) {
        this.getter.callDefaultMethod()
    }

    private val _getter = ReflectProperties.lazy {
        Getter(this)
    }

    class Getter<R>(property: PropertyImpl<out R>) :
        BasePropertyImpl.BaseGetter<R>(),
        Function0<R> {

        override fun invoke(): R = property.value

        @Suppress("UNCHECKED_CAST")
        override val property: PropertyImpl<R> = property as PropertyImpl<R>

    }
}
