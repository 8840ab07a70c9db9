/*
 * Maps an app signup service onto a SignupService, copying its service field into id and the other
 * fields by name.
 */
package unnamed

fun AppSignupService.toServiceData(): SignupService {
    return SignupService(
        app = app,
        id = service,
        fromInterface = fromInterface,
        source = source,
        content = content
    )
}
