package unnamed

import elleria.library.model.gson.program.ProgramLite

/**
 * What every search answer holds: the broadcasts found.
 */
interface SearchResultCommon {
    var items: ArrayList<ProgramLite>?
}
