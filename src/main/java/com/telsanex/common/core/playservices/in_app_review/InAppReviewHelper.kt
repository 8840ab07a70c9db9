package com.telsanex.common.core.playservices.in_app_review

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

/**
 * Helper for the in-app review, tied to the lifecycle of its activity.
 *
 */
class InAppReviewHelper : LifecycleObserver {

  /**
   * Held weakly so this observer never keeps a destroyed activity alive.
   */
  private lateinit var fragmentRef: WeakReference<FragmentActivity>

  /* Lifecycle callback */

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private fun release() {
    // Runs on ON_DESTROY, once the activity this helper follows is finished.
    if (::fragmentRef.isInitialized) fragmentRef.clear()
  }

}
