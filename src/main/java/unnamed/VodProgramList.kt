/*
 * Copies a VODProgram list into an ArrayList and adds named aliases for contains, size, indexOf,
 * lastIndexOf and remove, each forwarding to the inherited method.
 */
package unnamed

import elleria.section.vod.library.model.gson.VODProgram

class VodProgramList(c: List<VODProgram>) : ArrayList<VODProgram>(c) {
    fun containsProgram(program: VODProgram): Boolean {
        return super.contains(program)
    }

    fun count(): Int {
        return super.size
    }

    fun indexProgram(program: VODProgram): Int {
        return super.indexOf(program)
    }

    fun lastIndexProgram(program: VODProgram): Int {
        return super.lastIndexOf(program)
    }

    fun removeProgram(program: VODProgram): Boolean {
        return super.remove(program)
    }
}
