/*
 * Builds a PageCallback by wrapping the three arguments in an ErrorReportSender.
 */
package unnamed

fun create(
  networkClient: ConsentState,
  errorMessageManager: ErrorMessageManager,
  url: String,
): PageCallback {
  return ErrorReportSender(networkClient, errorMessageManager, url)
}
