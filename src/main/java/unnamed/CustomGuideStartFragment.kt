package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import elleria.section.custom_guide.v2.ui.CustomGuideActivity

/**
 * The custom guide's first screen for a signed-out user (CustomGuideActivity.showDefaultScreen):
 * what the guide is for, and a button that starts it with no package chosen, so the channel list
 * opens empty and channels are added through the search.
 */
class CustomGuideStartFragment : BaseFragment3() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_custom_guide_start, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.button).setOnClickListener {
            (activity as? CustomGuideActivity)?.onPackagesChosen(emptyList())
        }
    }

    companion object {
        fun newInstance(): CustomGuideStartFragment = CustomGuideStartFragment()
    }
}
