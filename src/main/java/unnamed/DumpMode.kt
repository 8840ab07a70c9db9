/*
 * Three dump modes: PRETTY, DEBUG and NONE.
 */
package unnamed

enum class DumpMode {
    PRETTY, DEBUG, NONE
}
