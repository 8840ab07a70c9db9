package unnamed

import elleria.library.manager.AccountManager2
import org.koin.dsl.module

object ManagerModule {

    val module = module {

        // Each picker interface is bound to its implementation. IntentFactory serves as the
        // ChannelPicker.
        factory<AccountManager2.ProgramPicker> { SignInContract() }
        factory<AccountManager2.ChannelPicker> { IntentFactory() }

    }
}
