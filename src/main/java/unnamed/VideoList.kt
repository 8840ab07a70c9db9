/*
 * ArrayList of video items, initialized with a copy of the given list.
 */
package unnamed

import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

class VideoList constructor(c: List<VideoCategoriesWrapper.ItemVideo>) : ArrayList<VideoCategoriesWrapper.ItemVideo>(c)
