package unnamed

import android.content.Intent

/**
 * Extras of the account screens' intents: the welcome page's title, subtitle and illustration
 * (read by the sign-in flow, TorviToActivity, under these keys).
 */
object Intents {

    const val EXTRA_WELCOME_TITLE = "WELCOME_TITLE"
    const val EXTRA_WELCOME_SUBTITLE = "WELCOME_SUBTITLE"
    const val EXTRA_WELCOME_ILLUSTRATION = "WELCOME_ILLUSTRATION"

    @JvmStatic
    fun putWelcomeTitle(intent: Intent, title: CharSequence): Intent = intent.putExtra(EXTRA_WELCOME_TITLE, title)

    @JvmStatic
    fun putWelcomeSubtitle(intent: Intent, subtitle: CharSequence): Intent = intent.putExtra(EXTRA_WELCOME_SUBTITLE, subtitle)

    @JvmStatic
    fun putWelcomeIllustration(intent: Intent, illustrationRes: Int): Intent = intent.putExtra(EXTRA_WELCOME_ILLUSTRATION, illustrationRes)
}

/** The same extras chained on the intent, and the sign-in screen's end ("FLOW_RESULT": "newsletters"). */
fun Intent.putWelcomeTitle(title: CharSequence?): Intent = putExtra(Intents.EXTRA_WELCOME_TITLE, title)

fun Intent.putWelcomeSubtitle(subtitle: CharSequence?): Intent = putExtra(Intents.EXTRA_WELCOME_SUBTITLE, subtitle)

fun Intent.putWelcomeIllustration(illustrationRes: Int): Intent = putExtra(Intents.EXTRA_WELCOME_ILLUSTRATION, illustrationRes)

fun Intent.putFlowResult(flowResult: String?): Intent = putExtra("FLOW_RESULT", flowResult)
