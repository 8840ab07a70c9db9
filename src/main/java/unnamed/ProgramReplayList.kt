/*
 * An ArrayList of ProgramReplay filled from the given list at construction.
 */
package unnamed

import elleria.section.replay.library.model.gson.ProgramReplay

class ProgramReplayList(c: List<ProgramReplay>) : ArrayList<ProgramReplay>(c)
