package unnamed

import android.app.Activity
import com.torvito.android.api.LoginType

/**
 * Every callback here is abstract, so each implementation must handle the whole login, logout and
 * sign-up flow as well as the activity lifecycle events, even the ones it ignores.
 */
interface LoginFlowListener {
    fun onLoginPrepare(activity: Activity)
    fun onLoginStart(activity: Activity)
    fun onLoginCancel(activity: Activity)
    fun onLoginError(activity: Activity)
    fun onLoginSuccess(activity: Activity)
    fun onLoginWithType(activity: Activity, loginType: LoginType)
    fun onLogoutPrepare(activity: Activity)
    fun onLogoutStart(activity: Activity)
    fun onLogoutSuccess(activity: Activity)
    fun onLogoutError(activity: Activity)
    fun onSignUpStart(activity: Activity)
    fun onSignUpSuccess(activity: Activity)
    fun onSignUpWithType(activity: Activity, loginType: LoginType)
    fun onSignUpError(activity: Activity)

    fun onResume(activity: Activity)
    fun onPause(activity: Activity)

    fun onStart(activity: Activity)
    fun onStop(activity: Activity)
    fun onDestroy(activity: Activity)
    fun onCreate(activity: Activity)
    fun onRestart(activity: Activity)

    fun onSaveState(activity: Activity)
    fun onRestoreState(activity: Activity)

    fun onBackPressed(activity: Activity)
    fun onConfigChange(activity: Activity)
    fun onNewIntent(activity: Activity)

    // The account creation's steps (SignupFragment): the first form or the single form shown, the
    // second form, the last (profile) step shown, submitted or skipped. The app's listener
    // (ActivityMessages) tracks none of them.
    fun trackFirstStep(activity: Activity) {}
    fun trackSecondStep(activity: Activity) {}
    fun trackSingleFormStep(activity: Activity) {}
    fun trackLastStep(activity: Activity) {}
    fun trackLastStepSubmit(activity: Activity) {}
    fun trackLastStepSkip(activity: Activity) {}
}
