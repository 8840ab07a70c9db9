/*
 * A two-valued kind, SOURCE or BINARY, with no members of its own.
 */
package unnamed

enum class ClassSourceKind { SOURCE, BINARY }
