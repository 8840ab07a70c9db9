@file:JvmName("FragmentDrawables")

package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** The drawable [id] in the fragment's context (themed), as the list fragments set their icons and backgrounds. */
fun Fragment.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(requireContext(), id)
