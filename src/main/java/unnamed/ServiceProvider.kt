/*
 * Gives implementers a default getService that returns the container from GlobalContainer.
 */
package unnamed

interface ServiceProvider {
    fun getService(): ServiceContainer = GlobalContainer.get()
}
