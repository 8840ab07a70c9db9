package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import elleria.section.tvshow.ui.TvShowActivity

/**
 * The TV show screen's intent, as the series links and the program detail build it.
 * [collectionId] is the show's collection id (elleria://collection/ID, a program's tvShowId),
 * [tvShowId] the public id of the site's links (/programme/series-tv/rID-title/); the screen reads
 * them as TVSHOW_ID and TVSHOW_PUBLIC_ID. The sign-up service of the link goes with it, for a sign-in to rate the show.
 */
fun AppIntents.createTvShowIntent(context: Context, collectionId: String?, tvShowId: String?, signupService: AppSignupService?): Intent {
    return Intent(context, TvShowActivity::class.java).apply {
        collectionId?.let { putExtra("TVSHOW_ID", it) }
        tvShowId?.let { putExtra("TVSHOW_PUBLIC_ID", it) }
        signupService?.let { putExtra("signup_service", it) }
    }
}

/** The sign-up service that a link names (its signup_interface / signup_content), or null. */
fun Constants.fromUri(uri: Uri): AppSignupService? = signupServices.withDeeplink(uri)
