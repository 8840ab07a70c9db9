/*
 * Base list fragment that ties an interleaved-ad adapter and image loading to the fragment and
 * view lifecycles. Ads are shown on resume, hidden on pause and blocked when the view is
 * destroyed. Ad state is refreshed each time the view model's selected index changes. Image loads
 * tagged with the fragment's tag pause while scrolling and are cancelled with the view.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels

abstract class BaseViewModelFragment<T> : BaseListFragment() {
    private val viewModel by viewModels<PlayerViewModel>()
    protected var presenter: AdInterleavedAdapter? = null
    // Image loads of the list are tagged with the fragment's tag name.
    private val imageTag: String get() = getTagName()

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        PicassoLoader.cancelTag(imageTag)
        presenter?.setAdsBlocked(true)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (VersionUtils.isSupported()) {
            PicassoLoader.addScrollPause(getRecyclerView(), imageTag)
        }
        // Observed with the view's lifecycle owner, so a recreated view registers a fresh observer
        // instead of stacking observers.
        viewModel.getSelectedIndex().observe(viewLifecycleOwner) {
            onCountChanged(it)
        }
    }

    private fun onCountChanged(listPresenter: Int?) {
        presenter?.refreshAdsEnabled()
    }

    override fun onPause() {
        super.onPause()
        presenter?.setAdsVisible(false)
    }

    override fun onResume() {
        super.onResume()
        presenter?.setAdsVisible(true)
    }
}
