/*
 * Declares Koin singletons for the account manager, onboarding launcher, bookmarks and newsletter
 * managers, each built once on first lookup with its constructor arguments resolved from the same
 * graph.
 */
package unnamed

import android.app.Application

import org.koin.dsl.module

import elleria.library.manager.BaseAccountManager
import elleria.library.manager.AccountUserManagerImpl
import elleria.library.manager.BookmarksManager
import elleria.library.manager.BookmarksManagerImpl
import elleria.library.manager.NewsletterSubscriptionsManager

val appModule = module {

    single<BaseAccountManager> {
        // Koin's get throws here unless an Application is registered in the graph.
        AccountUserManagerImpl(get<Application>())
    }
    // Onboarding at launch (MainActivity), turned off by the first login (AccountUserManagerImpl).
    single { OnboardingLauncher(get(), get(), get(), get()) }
    single<BookmarksManager> { BookmarksManagerImpl(get()) }
    single<NewsletterSubscriptionsManager> { NewsletterSubscriptionsManagerImpl(get()) }
}
