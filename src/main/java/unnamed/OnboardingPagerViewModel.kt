/*
 * Builds the list of onboarding screens when the view model is created and publishes it through
 * the pages LiveData. The init block calls loadData, and it must come after the handler and
 * context fields, which are initialized in declaration order. loadData runs on viewModelScope with
 * the Default dispatcher and a handler for uncaught exceptions. The showAllPages flag decides
 * whether each screen gets all three parts of its page triple or only the first.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingPagerViewModel(private val showAllPages: Boolean) : ViewModel() {

    val pages by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MutableLiveData<List<OnboardingScreen>>() }

    private val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler()

    private val coroutineScope: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.Default + exceptionHandler

    private class LoggingExceptionHandler : CoroutineExceptionHandler, ContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            "Woops - $context"
        }
    }

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch(coroutineScope) {
            val list = mutableListOf<OnboardingScreen>()
            if (showAllPages) {
                OnboardingData.pages().forEach { page ->
                    list.add(OnboardingScreen(page.first, page.second, page.third))
                }
            } else {
                OnboardingData.pages().forEach { page ->
                    list.add(OnboardingScreen(page.first))
                }
            }
            // Posts only when the list differs, so observers are not notified again for equal
            // content; postValue is used because this runs off the main thread.
            if (pages.value != list) {
                pages.postValue(list)
            }
        }
    }
}
