/*
 * Declares a Named2 type that may expose a data source, or null.
 */
package unnamed

interface DataSourceProvider : Named2 {
    val source: DataSource2?
}
