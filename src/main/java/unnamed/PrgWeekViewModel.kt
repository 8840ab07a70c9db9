/*
 * Fetches a week's program content through the API and publishes its platforms, formats and
 * programs as LiveData, refiltering the programs whenever platforms is assigned. The LiveData
 * getters start a fetch only while no content is held, and isLoading keeps a second fetch from
 * starting while one runs. startTime is fixed at first use and sent with both the content request
 * and the save request. saveList stores the filtered programs through PrgWeekManager, then posts
 * their ids and the platform slugs and hands back a LiveData that later receives the response.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Unit
import org.koin.android.ext.android.get
import unnamed.API
import java.util.Date
import kotlin.coroutines.CoroutineContext
import elleria.section.prg_week.PrgWeekManager
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import elleria.section.prg_week.library.model.gson.PrgWeekResult

class PrgWeekViewModel(application: Application) : AndroidViewModel(application) {
	/**
	 * Captured on first access, so every request from this view model sends the same timestamp.
	 */
	private val startTimeLazy = lazy { System.currentTimeMillis() }
	private val componentLazy = lazy {
		application.get<SectionRegistry>()
			.getSection("program_week") as PrgWeekComponent
	}

	private val startTime: Long by startTimeLazy
	private val component: PrgWeekComponent by componentLazy

	private val programsLiveData = MutableLiveData<List<PrgWeekContent.Program>?>()
	private val platformsLiveData = MutableLiveData<List<PrgWeekContent.Platform>?>()
	private val formatsLiveData = MutableLiveData<List<PrgWeekContent.Format>?>()
	private val savePrograms = MutableLiveData<ApiResponse<PrgWeekResult>>()

	private val mContents = ArrayList<PrgWeekContent.Program>()
	private val mFiltered = ArrayList<PrgWeekContent.Program>()

	private var content: PrgWeekContent? = null

	/**
	 * Assigning null or an empty list makes filterPrograms publish every not-ended program
	 * unfiltered.
	 */
	var platforms: List<PrgWeekContent.Platform>? = null
		set(value) {
			field = value
			filterPrograms()
		}
	var isLoading: Boolean = false
		private set

	val filteredPrograms: MutableList<PrgWeekContent.Program>
		get() = mFiltered

	val selectedPrograms: MutableList<PrgWeekContent.Program>
		get() = mContents

	// Runs the block in the view model scope, on the default dispatcher unless another context is given.
	private fun load(
		coroutineContext: CoroutineContext = Dispatchers.Default,
		block: suspend () -> Unit
	) {
		viewModelScope.launch(coroutineContext) { block() }
	}

	private fun loadContent() {
		if (isLoading) {
			return
		}

		isLoading = true

		load {
			val result = API.performRequest(
				getApplication<Application>(),
				component.service.getContent(startTime)
			)

			// On failure all three LiveData are set to null, so observers see the absence of data.
			if (result.success) {
				result.data?.also { data ->
					content = data
					// LiveData.value may only be set on the main thread, hence the switch from the
					// default dispatcher.
					withContext(Dispatchers.Main) {
						platformsLiveData.value = data.platforms
						formatsLiveData.value = data.formats
						programsLiveData.value = data.programs?.notEnded()
					}
				}
			} else {
				withContext(Dispatchers.Main) {
					content = null
					withContext(Dispatchers.Main) {
						platformsLiveData.value = null
						formatsLiveData.value = null
						programsLiveData.value = null
					}
				}
			}

			isLoading = false
		}
	}

	/** The programs whose end, when they have one, is not yet past. */
	private fun List<PrgWeekContent.Program>.notEnded(): List<PrgWeekContent.Program> {
		// A program whose date_end is one millisecond before now is dropped; one with no date_end
		// is kept.
		val now = Date().time
		return filterNot { program -> program.date_end?.time?.let { it < now } == true }
	}

	private fun filterPrograms() {
		mFiltered.clear()
		mContents.clear()

		load {
			val programList = content?.programs?.notEnded() ?: emptyList()
			// With selected slugs ["a", "b"], a program listing ["b"] is kept because one of its
			// entries is among the slugs.
			val list = platforms?.takeIf(List<*>::isNotEmpty)
				?.map(PrgWeekContent.Platform::slug)
				?.run {
					programList?.filter { program ->
						program.platforms?.firstOrNull(this::contains) != null
					}
				}
				?: programList

			withContext(Dispatchers.Main) {
				programsLiveData.value = list.toList()
				list.size

				content?.programs?.size
			}
		}
	}

	/** Asks the API again (the list's reload button). */
	fun reload() {
		// Clearing content also lets the LiveData getters trigger a fetch later.
		content = null
		loadContent()
	}

	fun clearCache() {
		mFiltered.clear()
		mContents.clear()
		// This assignment goes through the setter, which republishes the programs from the held
		// content.
		platforms = null

		PrgWeekManager.clearCache(getApplication<Application>())
	}

	fun saveList(): MutableLiveData<ApiResponse<PrgWeekResult>> {
		load {
			val application = getApplication<Application>()

			PrgWeekManager.saveProgramList(application, filteredPrograms)

			// Ids 3 and 7 become "3,7"; with no platforms the slug argument is an empty string.
			val result = API.performRequest(
				application,
				component.service.save(
					startTime,
					filteredPrograms.map { it.id }.joinToString(","),
					platforms?.joinToString(",", transform = { it.slug }).orEmpty()
				)
			)

			withContext(Dispatchers.Main) { savePrograms.value = result }
		}

		// The same LiveData is returned on every call; the response is posted to it when the
		// request completes.
		return savePrograms
	}

	fun getProgramsLiveData(): MutableLiveData<List<PrgWeekContent.Program>?> {
		if (content == null) {
			loadContent()
		}

		return programsLiveData
	}

	fun getFormatsLiveData(): MutableLiveData<List<PrgWeekContent.Format>?> {
		if (content == null) {
			loadContent()
		}

		return formatsLiveData
	}

	fun getPlatformsLiveData(): MutableLiveData<List<PrgWeekContent.Platform>?> {
		if (content == null) {
			loadContent()
		}

		return platformsLiveData
	}
}
