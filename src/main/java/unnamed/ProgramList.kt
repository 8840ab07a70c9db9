package unnamed

import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

/**
 * The top row of the videos home: the first video of each category, shown as large tiles
 * (LargeTileAdapter). Copies c; later changes to c are not reflected.
 */
class ProgramList constructor(c: List<VideoCategoriesWrapper.ItemVideo>) : ArrayList<VideoCategoriesWrapper.ItemVideo>(c)
