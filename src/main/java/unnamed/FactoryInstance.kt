/*
 * Yields a fresh instance from the bean definition on every create call, with no caching.
 */
package unnamed

/**
 * Factory instance
 */
class FactoryInstance<T>(
    koin: DiContext,
    beanDefinition: BeanSpec<T>
) : InstanceProvider<T>(koin, beanDefinition) {

    override fun create(context: ScopedInstanceHolder): T {
        // always new instance
        return resolve(context)
    }
}
