/*
 * A contract for a rating widget inside a view, with a listener for content events per content id.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import elleria.library.manager.RatingRepository
import androidx.transition.Transition

interface InlineContentHost {

  companion object Factory {

    fun create(view: View, contentType: RatingRepository.ContentType, listener: OnContentEventListener?): InlineContentHost? {
      // Views without a ratingContainer get no host, so callers must handle null.
      val container = view.findViewById<ViewGroup>(R.id.ratingContainer) ?: return null
      return ContentRatingView(container, contentType, listener)
    }
  }

  interface OnContentEventListener {
    fun onContentEvent(contentId: String, review: UserReview?)
  }

  fun isVisible(): Boolean

  fun bindContent(contentRate: ContentRate?, transition: Transition?)
}
