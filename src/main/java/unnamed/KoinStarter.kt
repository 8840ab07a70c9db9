/*
 * Top-level helpers that hand module loading and context startup to GlobalKoinContext, passing
 * koinContext through.
 */
package unnamed

fun loadKoinModule(module: KoinModule) {
    GlobalKoinContext.loadModule(module)
}

fun startKoinContext(
    koinContext: KoinContextHolder = GlobalKoinContext,
    appDeclaration: KoinApp.() -> Unit
): KoinApp = GlobalKoinContext.start(koinContext, appDeclaration)
