/*
 * An annotation argument whose data source is the Java type of a fixed class.
 */
package unnamed

class ClassBasedTypeReference(
    context: TreeContext?,
    private val klass: Class<*>
) : AnnotationArgument(context), DataSourceProvider {

  override fun getSource(): DataSource2? {
    return JavaType.of(klass)
  }
}
