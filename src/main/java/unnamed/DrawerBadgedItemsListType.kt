/*
 * Gson type token for a nullable list of nullable DrawerBadgedItems.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import elleria.library.model.gson.DrawerBadgedItems

class DrawerBadgedItemsListType internal constructor() : TypeToken<List<out DrawerBadgedItems?>?>()
