/*
 * Small dependency container that wraps a Koin app. Modules are loaded through it and recorded,
 * and lookups resolve from the Koin root scope. stopKoin closes that root scope.
 */
package unnamed

import kotlin.reflect.KClass

class DiContext {
    private val koin = KoinApp(this)

    init {
        ScopeRegistry(this)
    }

    private var logger: Logger6 = EmptyLogger()
    private val loadedModules = HashSet<Module>()

    fun stopKoin() {
        koin.rootScope.close()
    }

    /**
     * Resolves from the root scope, optionally by qualifier and with lazily supplied parameters.
     */
    fun <T> resolve(clazz: KClass<T>, qualifier: ValueProvider2? = null, defaultParameters: (() -> ParametersHolder)? = null ): T = koin.rootScope.get(clazz, qualifier, defaultParameters)

    fun getLogger() = logger

    fun getKoin() = koin

    /**
     * Records the modules before loading them. With stopKoinAfter, the root scope closes right
     * after loading.
     */
    fun loadModules(modules: List<Module>, stopKoinAfter: Boolean = false) {
        loadedModules += modules
        koin.loadModules(modules)
        if (stopKoinAfter) {
            stopKoin()
        }
    }
}
