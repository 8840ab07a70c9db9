package unnamed

class LazyScope @JvmOverloads constructor(storageManager: StorageManager = LockBasedStorageManager.NO_LOCKS, getScope: () -> Scope) : ScopeAdapter() {

    // Nested adapters are unwrapped so the cached value is the underlying scope
    private val scope : LazyValue<Scope> = storageManager.createLazyValue { when (val result =  getScope()) { is ScopeAdapter -> result.unwrap() else -> result } }

    /**
     * getScope is deferred until the first delegation rather than run at construction.
     */
    override fun delegateScope() = scope()

}
