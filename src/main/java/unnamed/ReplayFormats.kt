package unnamed

import elleria.section.replay.library.model.gson.ReplayFormat

/**
 * Holds five fixed replay formats with ids 1, 2, 3, 7 and 8, built on first access. The getter
 * returns the same mutable list every time, so any change a caller makes is seen by all later
 * callers.
 */
object ReplayFormats {
    private val formats: ArrayList<ReplayFormat> by lazy {
        arrayListOf(
                ReplayFormat(1, "Téléfilms", "telefilm"),
                ReplayFormat(2, "Séries", "series"),
                ReplayFormat(3, "Documentaires", "documentaires"),
                ReplayFormat(7, "Films", "films"),
                ReplayFormat(8, "Sports", "sports")
        )
    }

    fun getReplayFormats(): ArrayList<ReplayFormat> {
        return formats
    }
}
