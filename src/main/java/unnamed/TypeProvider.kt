/*
 * A data source that also exposes an underlying data source.
 */
package unnamed

interface TypeProvider : DataSource2 {
  fun getUnderlyingType(): DataSource2

}
