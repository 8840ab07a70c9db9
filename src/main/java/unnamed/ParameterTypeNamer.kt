/*
 * Maps a parameter class to its JvmTypeNames descriptor for joinToString.
 */
package unnamed

internal object ParameterTypeNamer : Function1<Class<*>, CharSequence> {
  override fun invoke(paramType: Class<*>): CharSequence {
    return JvmTypeNames.descriptor(paramType)
  }
}
