/*
 * Keeps one value from InstanceFactory per holder. get creates the value under a lock on the first
 * call and returns the stored value afterwards.
 */
package unnamed

/**
 * Single instance bean holder
 *
 * @param beanDefinition - bean definition
 */
class SingleInstance<T>(koin: DiContext, beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(koin, beanDefinition) {

    override fun create(context: ScopedInstanceHolder): T {
        return if (instance == null) super.create(context) else instance ?: error("Single instance created couldn't return value")
    }

    private var instance: T? = null

    override fun get(context: ScopedInstanceHolder): T {
        synchronized(this) {
            // Because the check runs inside synchronized, concurrent first calls build only one
            // instance. A null result leaves the slot empty.
            if (!hasInstance())
                instance = create(context)
        }
        return instance ?: error("Single instance created couldn't return value")
    }

    fun hasInstance(): Boolean {
        return instance != null
    }
}
