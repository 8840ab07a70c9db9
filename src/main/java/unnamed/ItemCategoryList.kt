/*
 * Gives a list of item categories its own named ArrayList type, filled by copying the given
 * elements.
 */
package unnamed

import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory

class ItemCategoryList constructor(c: List<ItemCategory>) : ArrayList<ItemCategory>(c)
