/*
 * Abstract base type that joins the activity lifecycle callbacks and the component memory
 * callbacks for subclasses to implement.
 */
package unnamed

import android.app.Application
import android.content.ComponentCallbacks2

abstract class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks, ComponentCallbacks2
