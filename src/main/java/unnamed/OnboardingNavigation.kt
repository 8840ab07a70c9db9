package unnamed

import android.app.Activity
import android.content.Intent

import elleria.sections.onboarding.ui.OnboardingActivity
import unnamed.AppSignupService as SignupService

/** Build an intent for onboarding activity. */
fun IntentSource.createOnboardingIntent(activity: Activity, signupService: SignupService?): Intent =
    Intent(activity, OnboardingActivity::class.java)
        .putExtra(
            "signup_service",
            signupService
        )
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
