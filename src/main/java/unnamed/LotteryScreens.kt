package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import elleria.section.lottery.ui.main.LotteryMainActivity
import elleria.section.lottery.ui.onboarding.LotteryOnBoardingActivity
import elleria.section.lottery.ui.playgrid.LotteryPlayGridActivity
import elleria.section.lottery.ui.playgrid.LotteryPlayGridPostActivity
import elleria.section.lottery.ui.showdraw.LotteryShowDrawActivity
import elleria.ui.main.MainActivity

/** The lottery's screens, by the activity that shows each one. */
object LotteryScreens {

    class Screen(private val activity: Class<out Activity>, private val flags: Int = 0) {
        fun createIntent(context: Context): Intent = Intent(context, activity).addFlags(flags)
    }

    /** The lottery's main screen, back on top of its task. */
    @JvmField
    val home = Screen(LotteryMainActivity::class.java, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /** The app's main screen (the up button's home when the lottery is the task's root). */
    @JvmField
    val main = Screen(MainActivity::class.java)

    @JvmField
    val onboarding = Screen(LotteryOnBoardingActivity::class.java)

    @JvmField
    val playGrid = Screen(LotteryPlayGridActivity::class.java)

    @JvmField
    val playGridPost = Screen(LotteryPlayGridPostActivity::class.java)

    @JvmField
    val showDraw = Screen(LotteryShowDrawActivity::class.java)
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
