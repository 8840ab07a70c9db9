package unnamed

import elleria.library.model.gson.program.ProgramLite

/**
 * The app's search answer: the broadcasts found (programs).
 */
open class SearchResult : SearchResultCommonImpl() {
    val programs: ArrayList<ProgramLite>?
        get() = items
}
