package unnamed

import elleria.library.model.gson.program.ProgramLite

open class SearchResultCommonImpl : SearchResultCommon {
    override var items: ArrayList<ProgramLite>? = null
}
