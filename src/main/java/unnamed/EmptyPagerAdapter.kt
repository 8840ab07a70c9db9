/*
 * Pager adapter with zero pages that claims no view as its own.
 */
package unnamed

import android.view.View
import androidx.viewpager.widget.PagerAdapter

/**
 * Empty pager adapter
 */
public class EmptyPagerAdapter : PagerAdapter() {
  override fun getCount(): Int {
    return 0
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return false
  }
}
