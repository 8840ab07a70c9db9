package unnamed

import android.content.Context
import android.content.Intent

/**
 * The lottery's screens, by the activity that shows each one. Intents name the activity by its
 * class name, so that a screen can be asked for from anywhere in the section.
 */
object LotteryScreens {

    class Screen(val className: String, private val flags: Int = 0) {
        fun createIntent(context: Context): Intent =
            Intent().setClassName(context, className).addFlags(flags)
    }

    private const val PACKAGE = "elleria.section.lottery.ui"

    /** The lottery's main screen, back on top of its task. */
    @JvmField
    val home = Screen("$PACKAGE.main.LotteryMainActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /** The app's main screen (the up button's home when the lottery is the task's root). */
    @JvmField
    val main = Screen("elleria.ui.main.MainActivity")

    /** The app's main screen, for the screens that go up to it from a link (ActivityStar). */
    @JvmField
    val Companion = MainScreen

    object MainScreen {
        @JvmStatic
        fun createIntent(context: Context): Intent = main.createIntent(context)
    }

    @JvmField
    val onboarding = Screen("$PACKAGE.onboarding.LotteryOnBoardingActivity")

    @JvmField
    val playGrid = Screen("$PACKAGE.playgrid.LotteryPlayGridActivity")

    @JvmField
    val playGridPost = Screen("$PACKAGE.playgrid.LotteryPlayGridPostActivity")

    @JvmField
    val showDraw = Screen("$PACKAGE.showdraw.LotteryShowDrawActivity")
}

/** The lottery's intents (the section's own IntentFactory). */
object LotteryIntentFactory {

    @JvmStatic
    fun create(screen: LotteryScreens.Screen, context: Context): Intent = screen.createIntent(context)

    /** The main screen, on the page [index] when one is given. */
    @JvmStatic
    @JvmOverloads
    fun getHomeIntent(screens: LotteryScreens, context: Context, index: Int? = null): Intent =
        screens.home.createIntent(context).apply { if (index != null) putExtra("extra_index", index) }

    /** The main screen on its grid page, where the player plays. */
    @JvmStatic
    fun getLotteryIntent(screens: LotteryScreens, context: Context): Intent = getHomeIntent(screens, context, 1)
}
