package localserver

import androidx.lifecycle.ViewModelProvider

/**
 * Forgets the application that androidx's AndroidViewModelFactory keeps in a static field once a
 * screen has made its first AndroidViewModel: a later test's screens would otherwise get view models
 * of an earlier test's application (and of its API clients, pointed at that test's server).
 */
fun resetViewModelFactory() {
    val field = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
    field.isAccessible = true
    field.set(null, null)
}

/** Forgets the account manager that AccountManager2.getInstance() keeps for the process (an earlier test's). */
fun resetAccountManager() {
    val field = elleria.library.manager.AccountManager2::class.java.getDeclaredField("sInstance")
    field.isAccessible = true
    field.set(null, null)
}
