package unnamed

import androidx.lifecycle.LiveData
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.VodProviderLite

/**
 * The replay list of one channel and one theme (ReplayProgramsFragment, a page of the theme's
 * channel tabs): the same paged list as [BaseReplayFragment], under the names its subclasses use
 * (routeToScreen tracks the screen, createPager asks for a page).
 */
abstract class BaseProgramsFragment : BaseReplayFragment() {

    /** Tracks the screen; false when it could not (no activity). */
    protected abstract fun routeToScreen(): Boolean

    protected abstract fun createPager(pageOffset: Int, pageSize: Int): LiveData<ResultHolder<List<ProgramLite?>?>>

    override fun shouldRefresh(): Boolean = routeToScreen()

    override fun createLoader(page: Int, pageSize: Int): LiveData<ResultHolder<List<ProgramLite?>?>> =
        createPager(page, pageSize)

    fun getViewModel(): ReplayProgramsDataSource = api

    fun getChannel(): VodProviderLite = channel

    fun getThemeId(): Int = filter

    /** The theme's name, as the screen is tracked. */
    fun getScreenLabel(): String = eventLabel
}
