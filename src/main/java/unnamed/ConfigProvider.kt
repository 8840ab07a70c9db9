/*
 * Declares a Component that supplies a Config when asked.
 */
package unnamed

interface ConfigProvider : Component {
    fun getConfig(): Config
}
