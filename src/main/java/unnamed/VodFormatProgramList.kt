/*
 * Wraps an ArrayList of programs. Element lookup and removal are overridden to go through named
 * methods that call ArrayList's own versions via super, so each override reaches the base
 * implementation without recursion.
 */
package unnamed

import elleria.section.vod.library.model.gson.VODProgram

/**
 * Copies the given list's elements at construction; later changes to that list are not seen.
 */
class VodFormatProgramList(c: List<VODProgram>) : ArrayList<VODProgram>(c) {
  fun containsProgram(program: VODProgram): Boolean = super.contains(program)


  override operator fun contains(element: VODProgram): Boolean = containsProgram(element)


  val count: Int
    get() = super.size


  fun indexOfProgram(program: VODProgram): Int = super.indexOf(program)


  fun lastIndexOfProgram(program: VODProgram): Int = super.lastIndexOf(program)


  override fun indexOf(element: VODProgram): Int = indexOfProgram(element)


  fun removeProgram(program: VODProgram): Boolean = super.remove(program)


  override fun lastIndexOf(element: VODProgram): Int = lastIndexOfProgram(element)


  override fun remove(element: VODProgram): Boolean = removeProgram(element)


  override val size: Int
    get() = count
}
