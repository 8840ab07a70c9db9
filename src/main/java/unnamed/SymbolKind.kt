/*
 * Lists two kinds of symbol: a package or a classifier.
 */
package unnamed

enum class SymbolKind {
    PACKAGE, CLASSIFIER
}
