/*
 * Supplies shared and end views; getTransition defaults to null.
 */
package unnamed

import android.transition.Transition
import android.view.View

public interface SharedElementHost {
    public fun getTransition(): Transition? = null

    public val sharedView: View
    public val endView: View

    public fun reset()
}
