package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import fr.playsoft.elleria.R
import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList
import org.koin.android.ext.android.getKoin

/**
 * Helper for showing snackbars and resolving dependencies.
 */
object SnackbarHelper {

  val messages: MutableLiveData<ArrayList<String>> = MutableLiveData(arrayListOf())

  /**
   * applicationContext must be an Application. Koin throws when no definition exists for the
   * class.
   */
  @JvmStatic
  fun <T : Any> resolveDependency(context: Context, clazz: Class<T>): T {
    val kClass = clazz.kotlin
    return (context.applicationContext as Application).getKoin().get(kClass)
  }

  /**
   * Shows a SnackBar for response messages.
   *
   * @param context     the context
   * @param colorId     the background color
   * @param anchorView  the anchor
   * @param message     the message
   * @param length      the duration which is either [Snackbar.LENGTH_INDEFINITE],
   * [Snackbar.LENGTH_SHORT], [Snackbar.LENGTH_LONG],
   * or custom duration in milliseconds.
   */
  @SuppressLint("ResourceType")
  @JvmStatic
  fun showSnackbar(context: Context, colorId: Int, anchorView: View, message: String, length: Int) {
    val snackbar = Snackbar.make(anchorView, message, length)
    val snackbarView = snackbar.view

    // allow multi-line text
    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
    // Without this view the snackbar keeps its default line limit and spacing.
    if (textView != null) {
      // Up to 3 lines, each with 4dp of extra spacing.
      textView.maxLines = 3
      textView.setLineSpacing(DimensionUtils.dpToPx(context.resources, 4).toFloat(), 1f)
    }

    // dismiss alert on click
    snackbarView.setOnClickListener { view -> dismissSnackbar(snackbar, view) }

    // apply background color
    if (colorId > -1) {
      // A colorId of -1 or lower keeps the default background. Zero and above are resolved as
      // color resources.
      snackbar.view.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }
    // Any touch on the snackbar body dismisses it, in addition to its timeout.
    snackbar.show()
  }

  private fun dismissSnackbar(snackbar: Snackbar, view: View) {
    snackbar.dismiss()
  }
}

/**
 * [SnackbarHelper.resolveDependency] by the type asked for, as the section handlers call it:
 * `get<DeserializerRegistry>(application)`.
 */
inline fun <reified T : Any> get(context: Context): T = SnackbarHelper.resolveDependency(context, T::class.java)
