/*
 * Forwards each LoginFlowListener callback, covering login, logout, sign-up and activity lifecycle
 * steps, to Analytics with one fixed string resource id per callback. Some callbacks are recorded
 * through trackScreen and others through trackEvent, so moving a callback between the two changes
 * how Analytics records it. The two callbacks that receive a LoginType send a label instead, built
 * by formatting a string resource with the type's enum name.
 */
package elleria.library.pmc

import android.app.Activity
import android.content.Context
import com.torvito.android.api.LoginType
import unnamed.Analytics
import unnamed.LoginFlowListener

/**
 * Holds no state besides context, and each callback is a single Analytics call, so callbacks can
 * arrive in any order.
 */
class ActivityMessages(private val context: Context) : LoginFlowListener {

    override fun onLoginPrepare(activity: Activity) {
        Analytics.trackEvent(activity, 2131952237)
    }

    override fun onLoginStart(activity: Activity) {
        Analytics.trackScreen(activity, 2131952351)
    }

    override fun onLoginCancel(activity: Activity) {
        Analytics.trackScreen(activity, 2131952358)
    }

    override fun onLoginError(activity: Activity) {
        Analytics.trackScreen(activity, 2131952355)
    }

    override fun onLoginSuccess(activity: Activity) {
        Analytics.trackScreen(activity, 2131952346)
    }

    /**
     * The label depends on LoginType.name, so renaming an enum constant changes the reported label
     * even when the resource stays the same.
     */
    override fun onLoginWithType(activity: Activity, loginType: LoginType) {
        Analytics.trackEventLabel(activity, activity.getString(2131952238, loginType.name))
    }

    override fun onLogoutPrepare(activity: Activity) {
        Analytics.trackScreen(activity, 2131952345)
    }

    override fun onLogoutStart(activity: Activity) {
        Analytics.trackEvent(activity, 2131952264)
    }

    override fun onLogoutSuccess(activity: Activity) {
        Analytics.trackEvent(activity, 2131952269)
    }

    override fun onLogoutError(activity: Activity) {
        Analytics.trackScreen(activity, 2131952359)
    }

    override fun onSignUpStart(activity: Activity) {
        Analytics.trackEvent(activity, 2131952333)
    }

    override fun onSignUpSuccess(activity: Activity) {
        Analytics.trackScreen(activity, 2131952354)
    }

    /**
     * Works like onLoginWithType with the sign-up resource, so both paths report one label per
     * login type.
     */
    override fun onSignUpWithType(activity: Activity, loginType: LoginType) {
        Analytics.trackEventLabel(activity, activity.getString(2131952236, loginType.name))
    }

    override fun onSignUpError(activity: Activity) {
        Analytics.trackScreen(activity, 2131952349)
    }

    override fun onResume(activity: Activity) {
        Analytics.trackEvent(activity, 2131952262)
    }

    override fun onPause(activity: Activity) {
        Analytics.trackEvent(activity, 2131952274)
    }

    override fun onStart(activity: Activity) {
        Analytics.trackScreen(activity, 2131952352)
    }

    override fun onStop(activity: Activity) {
        Analytics.trackEvent(activity, 2131952263)
    }

    override fun onDestroy(activity: Activity) {
        Analytics.trackScreen(activity, 2131952348)
    }

    override fun onCreate(activity: Activity) {
        Analytics.trackEvent(activity, 2131952239)
    }

    override fun onRestart(activity: Activity) {
        Analytics.trackScreen(activity, 2131952347)
    }

    /**
     * Unlike the other callbacks, this one passes the constructor's context to Analytics, the only
     * place that field is read.
     */
    override fun onSaveState(activity: Activity) {
        Analytics.trackScreen(context, 2131952353)
    }

    override fun onRestoreState(activity: Activity) {
        Analytics.trackScreen(activity, 2131952356)
    }

    override fun onBackPressed(activity: Activity) {
        Analytics.trackEvent(activity, 2131952403)
    }

    override fun onConfigChange(activity: Activity) {
        Analytics.trackEvent(activity, 2131952241)
    }

    override fun onNewIntent(activity: Activity) {
        Analytics.trackEvent(activity, 2131952246)
    }
}
