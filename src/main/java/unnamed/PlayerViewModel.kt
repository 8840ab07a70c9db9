/*
 * Mirrors premium level changes into LiveData, which starts at -1. Registering in init fetches
 * PremiumManager from Koin right away, and onCleared unregisters it.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import org.koin.android.ext.android.get

internal class PlayerViewModel constructor(application: Application)
    : AndroidViewModel(application), PremiumManager.PremiumChangeListener {

    private val liveIndex: MutableLiveData<Int> = MutableLiveData(-1)
    private val player: PremiumManager by lazy { application.get<PremiumManager>() }

    init {
        player.addPremiumChangeListener(this)
    }

    override fun onPremiumLevelChanged(oldLevel: Int, newLevel: Int) {
        // setValue must run on the main thread, so level-change callbacks have to arrive there.
        liveIndex.value = newLevel
    }

    fun getSelectedIndex(): MutableLiveData<Int> = liveIndex

    override fun onCleared() {
        player.removePremiumChangeListener(this)
        super.onCleared()
    }
}
