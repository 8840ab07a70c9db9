package elleria.library.view

import android.view.View.MeasureSpec
import fr.playsoft.elleria.R
import localserver.AppStateRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FixedRatioFrameLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    @get:Rule
    val appState = AppStateRule()

    private fun FixedRatioFrameLayout.heightFor(width: Int): Int {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(999, MeasureSpec.EXACTLY))
        return measuredHeight
    }

    @Test
    fun theHeightFollowsTheWidthByTheRatioOfTheLayout() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build()
        val frame = FixedRatioFrameLayout(context, attrs)
        // width over height: 300 wide is 200 high, whatever height the parent offers
        assertEquals(200, frame.heightFor(300))
        // the cast truncates: 301 / 1.5 = 200.67
        assertEquals(200, frame.heightFor(301))
    }

    @Test
    fun withoutTheAttributeTheFrameIsSquare() {
        assertEquals(320, FixedRatioFrameLayout(context).heightFor(320))
    }
}
