package unnamed

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import elleria.library.manager.AccountManager2

/**
 * What the program detail gets from Koin: the sign-in request of its rating (ProgramPicker) and
 * the rating view model of a content type (RatingViewModel's module of DataModuleKt, whose other
 * declarations wait on their parts).
 */
val programDetailModule: Module = module {
    factory<AccountManager2.ProgramPicker> { ProgramPickerImpl() }
    viewModel { parameters ->
        RatingViewModel(get(), get(), get(), parameters.get())
    }
}
