/*
 * A concrete ArrayList of ProgramLite that copies the given list's elements.
 */
package unnamed

import elleria.library.model.gson.program.ProgramLite

class ProgramLiteList(c:List<ProgramLite>):ArrayList<ProgramLite>(c)
