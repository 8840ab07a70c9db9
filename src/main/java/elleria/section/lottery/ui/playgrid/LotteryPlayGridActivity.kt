/*
 * Shows the play-grid fragment as the whole content and, on each resume, sends the user home and
 * closes when no draw is held.
 */
package elleria.section.lottery.ui.playgrid

import android.os.Bundle
import unnamed.BaseLotteryActivity
import unnamed.LotteryIntentFactory
import unnamed.LotteryManager
import unnamed.LotteryScreens

class LotteryPlayGridActivity : BaseLotteryActivity() {

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        applyTheme(2131230915)
        // Display fragment as content
        if (state == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(android.R.id.content, LotteryPlayGridFragment.newInstance())
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        val draw = LotteryManager.drawState.draw
        // Also redirects when elapsedSince for the draw returns under 60000; this runs on every
        // resume, not only at creation.
        if (draw == null || LotteryManager.elapsedSince(draw) < 60000) {
            startActivity(LotteryIntentFactory.create(LotteryScreens.home, this))
            finish()
        }
    }
}
