/*
 * Abstract launch contract: subclasses implement launch, which receives an activity, a fragment, a
 * click action, programs, a wear flag and a signup service.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import elleria.library.model.gson.program.ProgramLite

internal abstract class ApplicationService constructor(application: Application) {
    abstract fun launch(
        activity: Activity,
        `object`: Fragment,
        clickAction: AutoPromoActions,
        programs: List<ProgramLite>,
        wearEnabled: Boolean,
        phoneBroadcastService: SignupService
    )
}
