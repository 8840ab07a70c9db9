/*
 * Combines two base interfaces and requires a SourceConfig.
 */
package unnamed

interface ConfigSource2 : BaseConfigSource, ConfigSourceExtras {
    val config: SourceConfig
}
