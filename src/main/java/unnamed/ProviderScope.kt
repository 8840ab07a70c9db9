/*
 * Lists the two scope values a provider can take.
 */
package unnamed

enum class ProviderScope {
    Single,
    Factory,
}
