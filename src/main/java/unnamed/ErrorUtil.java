/*
 * Unwraps an error source into its throwable by direct delegation.
 */
package unnamed;

public final class ErrorUtil {
   public static Throwable extractThrowable(ErrorSource errorSource) {
      return errorSource.getThrowable();
   }
}
