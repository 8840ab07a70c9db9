package unnamed

import elleria.section.replay.library.model.gson.ProgramReplay

/**
 * The replays of one format on the replay home, shown as a row of cards (RecyclerDelegate).
 * Copies c; later changes to c are not reflected.
 */
class ListItem(c: List<ProgramReplay>) : ArrayList<ProgramReplay>(c)
