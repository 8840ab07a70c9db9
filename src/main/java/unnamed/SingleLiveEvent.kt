package unnamed

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData for one-shot events (the sign-in flow's call results): each value set reaches every
 * observer then registered (the sign-in screen and its current form) once; an observer that comes
 * later (a screen recreated) does not get it again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /** How many values were set; an observer gets only the values set after it came. */
    private var version = 0

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var seen = version
        super.observe(owner) { value ->
            if (version > seen) {
                seen = version
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }
}
