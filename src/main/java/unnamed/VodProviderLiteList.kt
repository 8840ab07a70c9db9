/*
 * A named list type that copies the given providers into a new ArrayList.
 */
package unnamed

import elleria.section.replay.library.model.gson.VodProviderLite

class VodProviderLiteList(
  c: List<VodProviderLite>
) : ArrayList<VodProviderLite>(c)
