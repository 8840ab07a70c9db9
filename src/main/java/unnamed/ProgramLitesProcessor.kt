package unnamed

import elleria.library.model.gson.program.ProgramLite

/**
 * Tidies a list of programs before it is shown (the primetime selection): a program without a
 * channel is left out, as is a second copy of one broadcast; the order is kept.
 */
class ProgramLitesProcessor {
    fun process(programs: List<ProgramLite>): ArrayList<ProgramLite> {
        val seen = HashSet<Int>()
        val result = ArrayList<ProgramLite>(programs.size)
        for (program in programs) {
            if (program.Channel == null) continue
            if (program.BroadcastId != 0 && !seen.add(program.BroadcastId)) continue
            result.add(program)
        }
        return result
    }
}
