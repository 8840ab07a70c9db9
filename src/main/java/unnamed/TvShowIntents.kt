package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The TV show screen's intent, as the series links build it (IntentFactory.createTvShowIntent in
 * the other version: an extension of the app's intents object here). [collectionId] is the show's
 * collection id (elleria://collection/ID, a program's tvShowId), [tvShowId] the public id of the
 * site's links (/programme/series-tv/rID-title/); the screen reads them as TVSHOW_ID and
 * TVSHOW_PUBLIC_ID. The sign-up service of the link goes with it, for a sign-in to rate the show.
 */
fun IntentFactory3.createTvShowIntent(context: Context, collectionId: String?, tvShowId: String?, signupService: SignupService2?): Intent {
    return Intent().setClassName(context, "elleria.section.tvshow.ui.TvShowActivity").apply {
        collectionId?.let { putExtra("TVSHOW_ID", it) }
        tvShowId?.let { putExtra("TVSHOW_PUBLIC_ID", it) }
        signupService?.let { putExtra("signup_service", it) }
    }
}

/** The sign-up service that a link names (its signup_interface / signup_content), or null. */
fun Constants.fromUri(uri: Uri): SignupService2? = signupServices.withDeeplink(uri)
