package unnamed

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import elleria.library.manager.RatingRepository
import org.koin.android.ext.koin.androidContext

/**
 * What the program detail gets from Koin: the ratings of the reviews API (RatingManagerImpl) and the
 * rating view model of a content type, as DataModuleKt.kt declares it (that module stays out of
 * the build); the sign-in request of its rating (ProgramPicker) is ManagerModule's.
 */
val programDetailModule: Module = module {
    single<RatingRepository> { RatingManagerImpl(androidContext()) }
    viewModel { parameters ->
        RatingViewModel(get(), get(), get(), parameters.get())
    }
}
