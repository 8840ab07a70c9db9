package unnamed

import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.parsely.parselyandroid.ParselyTracker
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The trackers that the news screens get from Koin: the Parse.ly tracker of the pages read
 * (NewsAdsController in the screens' code) and App Indexing's index and user actions (the person
 * screen). The analytics module (AnalyticsModuleKt) declares the same three.
 */
val newsTrackingModule: Module = module(override = true) {
    single { ParselyTracker.sharedInstance(androidContext().getString(R.string.parsely_appid), androidContext()) }
    single { FirebaseAppIndex.getInstance(androidContext()) }
    single { FirebaseUserActions.getInstance(androidContext()) }
}
