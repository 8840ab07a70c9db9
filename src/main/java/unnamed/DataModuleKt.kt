/*
 * Registers Koin singletons for settings, resource configuration, a cache and the rating
 * repository, plus a rating view model factory that resolves them.
 */
package unnamed

import org.koin.androidx.viewmodel.dsl.viewModel
import unnamed.Module
import org.koin.dsl.module
import elleria.library.manager.RatingRepository

val module: Module = module {
    single<AppSettings> { AppSettingsImpl(get()) }
    // Created as soon as the Koin application starts
    single(createdAtStart = true) { ResourceConfig(get(), 2132213766, false) }
    single { AppCache(get(), 20) }
    single<RatingRepository> { RatingRepositoryImpl(get()) }
    // The last constructor argument is not resolved from the graph; the caller must pass it as a
    // parameter.
    viewModel { parameters ->
        RatingViewModel(get(), get(), get(), parameters.get())
    }
}
