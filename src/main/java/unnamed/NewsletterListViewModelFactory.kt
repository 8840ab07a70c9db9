package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the newsletters list's view model, with the group to put first ([selectedId]). */
class NewsletterListViewModelFactory(
    private val application: Application,
    private val selectedId: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        NewsletterListViewModel(application, selectedId) as T
}
