/*
 * Koin module that binds a new SignInContract to each ProgramPicker request and a new
 * IntentFactory to each ChannelPicker request.
 */
package unnamed

import elleria.library.manager.BaseAccountManager
import org.koin.dsl.module

object ManagerModule {

    val module = module {

        factory<BaseAccountManager.ProgramPicker> { SignInContract() }
        factory<BaseAccountManager.ChannelPicker> { IntentFactory() }

    }
}
