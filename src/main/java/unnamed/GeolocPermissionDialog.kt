/*
 * Asks the user for foreground (fine) or background location permission in a dialog that cannot be
 * cancelled. newInstance stores the requested type in the arguments, and onCreate reads it back
 * before registering the permission launcher. onViewCreated binds the views and fills them for
 * that type. Either button first records a display count and the current launch count in
 * preferences. The positive button then launches the system request, and the negative one
 * dismisses. The launcher callback records a refusal, passes the matching permission to
 * geolocRepo, and dismisses.
 */
package unnamed

import android.Manifest
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import org.koin.android.ext.android.inject

/**
 * ACCESS_BACKGROUND_LOCATION exists from API 29 (Q). The annotation tells lint the class targets
 * that level.
 */
@TargetApi(Build.VERSION_CODES.Q)
class GeolocPermissionDialog: DialogFragment() {

    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var geolocType: GeolocType
    /**
     * The view references are assigned in onViewCreated and nulled in onDestroyView, so the
     * fragment holds no views after its view is destroyed.
     */
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var imageView: ImageView? = null
    private var infoView: TextView? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment starts.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private val sessionStore: ApiConfig by inject()
    private val geolocRepo: GeolocFeature by inject()

    companion object Factory {
        // The enum name is stored as a string and parsed back with valueOf in onCreate.
        fun newInstance(geolocType: GeolocType) = GeolocPermissionDialog().apply {
            arguments = Bundle().apply {
                putString("geoloc_type", geolocType.name)
            }
        }

        enum class GeolocType { Foreground, Background }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the dialog. Only the negative button or the
        // permission callback dismisses it.
        isCancelable = false
        // Example: "Background" becomes GeolocType.Background. A missing argument fails at !!, and
        // an unknown name throws IllegalArgumentException.
        geolocType = requireArguments().getString("geoloc_type")!!.let(GeolocType::valueOf)
        // The permission is chosen from geolocType, which matches what each prompt launched. A
        // refusal sets a sticky already-refused flag, and a grant leaves it unchanged.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val permission = if (geolocType == GeolocType.Foreground) {
                if (!granted) PrefsHelper.putBoolean2(requireContext(), "pref_permission_fg_already_refused", true)
                Manifest.permission.ACCESS_FINE_LOCATION
            } else {
                if (!granted) PrefsHelper.putBoolean2(requireContext(), "pref_permission_bg_already_refused", true)
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }
            // requireActivity needs the fragment to be attached when the result arrives.
            geolocRepo.updateFeatureState(requireActivity(), permission)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.dialog_geoloc_permission, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        imageView = null
        titleView = null
        messageView = null
        infoView = null
        negativeButton = null
        positiveButton = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.geoloc_dialog_image)
        titleView = view.findViewById(R.id.geoloc_dialog_title)
        messageView = view.findViewById(R.id.geoloc_dialog_message)
        infoView = view.findViewById(R.id.geoloc_dialog_info)
        positiveButton = view.findViewById(R.id.geoloc_dialog_positive_button)
        negativeButton = view.findViewById(R.id.geoloc_dialog_negative_button)
        if (geolocType == GeolocType.Foreground) showForegroundPrompt() else showBackgroundPrompt()
    }

    private fun showBackgroundPrompt() {
        imageView?.setImageResource(R.drawable.geoloc_dialog_bg_image)
        titleView?.setText(R.string.geoloc_dialog_bg_title)
        // Only the background message goes through HtmlFormatter; the foreground one is set from
        // the plain resource.
        messageView?.setText(HtmlFormatter.format(getString(R.string.geoloc_dialog_bg_message)))
        // The info text appears only for the background prompt; showForegroundPrompt hides it.
        infoView?.show()
        positiveButton?.setText(R.string.geoloc_dialog_bg_positive)
        negativeButton?.setText(R.string.geoloc_dialog_bg_negative)
        positiveButton?.setOnClickListener {
            // Recording happens before the launch, so a click counts even if the system request is
            // never answered.
            recordBackgroundPromptShown()
            permissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        negativeButton?.setOnClickListener {
            recordBackgroundPromptShown()
            dismiss()
        }
    }

    // Counts how often the prompt was shown and stores the launch count at which it was answered
    private fun recordBackgroundPromptShown() {
        // Example: a stored 2 becomes 3, and a missing key yields 1.
        val newDisplayedCount = PrefsHelper.getIntWithDefault(requireContext(), "pref_count_launch_displayed_popin_bg", 0) + 1
        // startBatch and endBatch must stay paired around the two writes.
        PrefsHelper.startBatch()
        PrefsHelper.putInt2(requireContext(), "pref_count_launch_displayed_popin_bg", newDisplayedCount)
        // This overwrites any earlier value, so only the launch count of the latest answer is
        // kept.
        PrefsHelper.putInt2(requireContext(), "pref_count_launch_when_bg_answered", sessionStore.currentLaunchCount)
        PrefsHelper.endBatch()
    }

    private fun showForegroundPrompt() {
        imageView?.setImageResource(R.drawable.geoloc_dialog_fg_image)
        titleView?.setText(R.string.geoloc_dialog_fg_title)
        messageView?.setText(R.string.geoloc_dialog_fg_message)
        infoView?.hide()
        positiveButton?.setText(R.string.geoloc_dialog_fg_positive)
        negativeButton?.setText(R.string.geoloc_dialog_fg_negative)
        positiveButton?.setOnClickListener {
            recordForegroundPromptShown()
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        negativeButton?.setOnClickListener {
            recordForegroundPromptShown()
            dismiss()
        }
    }

    // Counts how often the prompt was shown and stores the launch count at which it was answered
    private fun recordForegroundPromptShown() {
        // Same counting as the background prompt, but under separate fg keys so the two prompts
        // are tracked independently.
        val newDisplayedCount = PrefsHelper.getIntWithDefault(requireContext(), "pref_count_launch_displayed_popin_fg", 0) + 1
        PrefsHelper.startBatch()
        PrefsHelper.putInt2(requireContext(), "pref_count_launch_displayed_popin_fg", newDisplayedCount)
        PrefsHelper.putInt2(requireContext(), "pref_count_launch_when_fg_answered", sessionStore.currentLaunchCount)
        PrefsHelper.endBatch()
    }
}
