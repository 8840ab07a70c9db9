/*
 * Shows the signed-in user's profile and account actions: edit names, reset password, newsletters,
 * sign out and delete account. Observers set in onViewCreated route profile changes to bindProfile
 * and API results to handleState. accountViewModel is shared across the activity for saving the
 * login and logging out. Each dialog is kept in a field so onSaveInstanceState can record whether
 * it is showing and onViewStateRestored can reopen it. The binding exists only between
 * onViewCreated and onDestroyView, so every use of it is null-checked.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.LegalUserInfo
import com.torvito.android.api.pojo.UserProfile
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.EditProfileDialog.ProfileEditListener
import unnamed.LegalDialog.LegalListener
import unnamed.R.drawable as DrawableRes
import unnamed.R.id as ViewIds
import unnamed.R.layout as LayoutRes
import unnamed.R.string as StringRes
import unnamed.SocialLoginViewModel

class UserProfileFragment: LegalFragment(LayoutRes.fragment_account), LegalListener, ProfileEditListener{

    //region View Model
    private val accountViewModel: SocialLoginViewModel by activityViewModels()
    //endregion

    private var binding: AccountBinding? = null
    /**
     * Kept so isShowing can be checked when state is saved. Each one is replaced when its dialog
     * is shown again.
     */
    private var userNamesDialog: EditProfileDialog?=null
    private var deleteAccountDialog: AlertDialog? = null
    private var passwordDialog: UpdatePasswordDialog? = null
    private var disconnectDialog: AlertDialog?= null


    //region View Actions
    private fun showDisconnectDialog() {
        // With the feature off, the user is signed out at once, with no confirmation.
        if(viewModel.isFeatureEnabled) {
            disconnectDialog =
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(StringRes.disconnect_dialog_title)
                    .setMessage(StringRes.disconnect_dialog_message)
                    .setPositiveButton(StringRes.disconnect_dialog_confirm) { dialog, which -> onDisconnectConfirmed(dialog, which) }
                    .setNegativeButton(StringRes.disconnect_dialog_cancel, null)
                    .show()
        }else{
            signOut()
        }
    }

    private fun onDisconnectClick(view: View) {
        showDisconnectDialog()

    }

    private fun onDisconnectConfirmed(dialog: DialogInterface, which: Int) {
        signOut()
    }

    private fun onNewslettersClick(view: View) {
    activity?.also { activity ->
        TorviToLinkHandler.getInstance(requireContext()).run {
            showNewsletterList(activity, ViewIds.newsletters_container)
        }
    }
    }

    private fun onChangePasswordClick(view: View) {
        sendProfileAction()

    }

    private fun sendProfileAction() {
        // The email is null if no profile has loaded yet.
        viewModel.emitAction(LoginAction.ResetCurrentUserPassword(viewModel.profile.value?.email))
    }

    /**
     * No dialog is built while the profile is null. userNamesDialog then becomes null, so nothing
     * is saved as showing.
     */
    private fun showModifyUserNames() {
        (viewModel.profile.value?.let {
            EditProfileDialog(requireContext(), it,this@UserProfileFragment)
        }).also {
            userNamesDialog = it
            it?.show()
        }
    }

    private fun onModifyUserNamesClicked(view: View) {
        showModifyUserNames()
    }

    private fun setPasswordButtonsVisible(visible: Boolean) {
        binding?.also {


            if (visible) {
                it.passwordTIL.show()
                it.modifyPasswordBtn.show()
            } else {
                it.passwordTIL.hide()
                it.modifyPasswordBtn.hide()
            }
        }
    }

    /**
     * A null or EMPTY profile clears the texts and shows the placeholder. Otherwise the full name
     * joins first and last names with one space and skips empty parts: first null and last "Doe"
     * gives "Doe". The short name falls back to lastName only when firstName is null, and it is
     * hidden when both parts are empty.
     */
    private fun bindProfile(profile: UserProfile?) {

        binding?.also{ myBinding ->
            if (profile == null || profile== UserProfile.EMPTY) {
                myBinding.emailTV.text = null
                myBinding.nameTV.text = null
                myBinding.userPictureIV.setImageResource(DrawableRes.placeholder)
            } else {
                myBinding.emailTV.setText(profile.email)
                val sb = StringBuilder()

                if(!TextUtils.isEmpty(profile.firstName)){
                    sb.append(profile.firstName)
                }

                if(!TextUtils.isEmpty(profile.lastName)){
                    if (sb.isNotEmpty()) {
                        sb.append(' ')
                    }
                    sb.append(profile.lastName)
                }
                myBinding.nameTV.text = sb

                if(sb.isNotEmpty()) {
                    myBinding.userNameTV.text = (profile.firstName)?: profile.lastName
                } else {
                    myBinding.userNameTV.hide()
                }
            }

            // Password controls show only for Email or MagicLink logins and are hidden for every
            // other type.
            setPasswordButtonsVisible(viewModel.loginType== LoginType.Email|| viewModel.loginType== LoginType.MagicLink)

            if (profile?.avatar?.isNotEmpty() == true) {
                // Loads the avatar through the privacy config. With no privacy entry, the image is
                // left unchanged.
                PrismaSessionManager.getOrCreate(requireContext()).getConfig().privacy?.also {
                    it.loadInto (profile?.avatar, myBinding.userPictureIV)
                }
            }else {
                myBinding.userPictureIV.setImageResource(DrawableRes.placeholder)
            }
        }

    }

    private fun onProfileUpdated(it: UserProfile?) {
        bindProfile(it)
    }
    private fun showDeleteAccountDialog() {
        deleteAccountDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(StringRes.delete_account_dialog_title)
            .setMessage(StringRes.delete_account_dialog_message)
            .setPositiveButton(StringRes.delete_account_dialog_confirm) { dialog, which -> onDeleteConfirmed(dialog, which) }
            .setNegativeButton(StringRes.delete_account_dialog_cancel, null)
            .show()
    }


    /**
     * The login comes from the email text on screen, or is empty without a binding. For a known
     * session type, the login and type are saved and a restart is requested before deleteAccount.
     * deleteAccount runs in every case.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        var login = ""
        val authType = PrismaSessionManager.getOrCreate(requireContext()).getSessionType()
        binding?.emailTV?.also {
            login = it.text?.toString() ?: ""
        }

        if(authType != LoginType.Unknown) {
            accountViewModel.saveLogin(login, authType)
            AppRestarter.from (requireActivity()).restart()
        }
        viewModel.deleteAccount()
    }

    private fun onDeleteClicked(view: View) {
        // The legal store is prepared before the confirmation dialog appears.
        legalStore?.onLoginPrepare(requireActivity())
        showDeleteAccountDialog()
    }

    //endregion

    //region View lifeCycle
    override fun onResume() {
        super.onResume()
        legalStore?.onLogoutError(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding access in the fragment becomes a no-op until the next
        // onViewCreated.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // One flag per dialog. The password dialog also writes its own state into the same bundle.
        outState.putBoolean(SAVE_STATE_SHOW_DELETE_ACCOUNT, deleteAccountDialog?.isShowing() == true)
        outState.putBoolean(SAVE_STATE_SHOW_DISCONNECT_ACCOUNT, disconnectDialog?.isShowing() == true)
        outState.putBoolean(SAVE_STATE_SHOW_MODIFY_USER_NAMES, userNamesDialog?.isShowing() == true)
        if(passwordDialog?.isShowing() == true) {
            outState.putBoolean(SAVE_STATE_SHOW_UPDATE_PASSWORD, true)
            passwordDialog?.onSaveState(outState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = AccountBinding.bind(view).apply {
            modifyPasswordBtn.setOnClickListener { onChangePasswordClick(it) }
            // Without PMS, the newsletters button and its divider are hidden and get no listener.
            if (viewModel.isPmsEnabled) {
                showNewslettersBtn.setOnClickListener { onNewslettersClick(it) }
            }else {
                showNewslettersBtn.hide()
                divider.hide()
            }
            disconnectBtn.setOnClickListener { onDisconnectClick(it) }
            deleteAccountBtn.setOnClickListener { onDeleteClicked(it) }
            modifyUserNamesBtn.setOnClickListener { onModifyUserNamesClicked(it) }
        }

        this.binding = binding

        // Both observers follow viewLifecycleOwner, so they stop together with the binding.
        viewModel.profile.observe (viewLifecycleOwner) {
            onProfileUpdated(it)
        }

        viewModel.results.observe(viewLifecycleOwner) {
            onAccountResult(it)
        }

        // CGU links
        val cgu = view.findViewById<TextView>(ViewIds.cguInfoTV)
        LinkUtils.setupCguLink(cgu, this)

        // Load profile the first time
        if (savedInstanceState == null) {
            // Only on first creation. After recreation, no refresh is requested here.
            viewModel.refreshAccountDataIfNotAvailable(true)
        }
    }

    private fun onAccountResult(p: ApiResult<*>?) {

        p?.also {
            handleState(p)
        }
    }


    /**
     * Restore some dialog.
     *
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Reopens each dialog flagged in onSaveInstanceState. For the password dialog, the reset
        // action is emitted again before its saved state is restored.
        if (savedInstanceState?.getBoolean(SAVE_STATE_SHOW_DELETE_ACCOUNT) == true) {
            showDeleteAccountDialog()
        }

        if (savedInstanceState?.getBoolean(SAVE_STATE_SHOW_UPDATE_PASSWORD) == true) {
            sendProfileAction()
            passwordDialog?.onRestoreState(savedInstanceState)
        }

        if (savedInstanceState?.getBoolean(SAVE_STATE_SHOW_DISCONNECT_ACCOUNT) == true) {
            showDisconnectDialog()
        }

        if (savedInstanceState?.getBoolean(SAVE_STATE_SHOW_MODIFY_USER_NAMES) == true) {
            showModifyUserNames()
        }


    }
    //endregion

    private fun signOut() {
        // Order: emit SignOut, notify the legal store, then log out the shared account view model
        // and this one.
        viewModel.emitAction(LoginAction.SignOut)
        legalStore?.onCreate(requireActivity())
        accountViewModel.logout()
        viewModel.logout()
    }

    override fun onProfileEdited(first: String, last: String) {

        viewModel.updateUserInfo(first, last)
    }

    // These listeners take onReject as the acceptance (LegalDialog's accept button) and
    // onAccept as the refusal.
    override fun onReject(legal: LegalUserInfo?) {
        viewModel.emitAction(LoginAction.LegalAccepted)
    }

    override fun onAccept(info: LegalUserInfo?) { }

    private fun handleState(state: ApiResult<*>) {

        // Only failed results act here, and other result types are ignored. A cancelled
        // ProfileResult shows its first error, falling back to profile_error. Any other failure
        // opens the legal dialog when the returned legal info has consents.
        when (state) {
            is ApiResult.ProfileResult -> {

                if (state.hasFailed()) {

                    if (state.isCancelled) {
                        binding?.root?.also {
                            showError(it, state.errors?.firstOrNull(), StringRes.profile_error)
                        }
                    } else {
                        state.result?.getOrNull()?.data?.userProfile?.legal?.also { legal ->
                            if (legal.hasConsents()) {
                                showLegalDialog(
                                    requireContext(),
                                    true,
                                    legal,
                                    listener = this
                                )
                            }
                        }
                    }

                }
            }
            is ApiResult.MessageResendResult -> {

                // Reports its first error only when the failure was cancelled.
                if (state.hasFailed()) {
                    if (state.isCancelled) {
                        binding?.also {
                            showError(it.root, state.errors?.firstOrNull(), StringRes.message_resend_error)
                        }
                    }
                }
            }
            is ApiResult.MessageRetryResult -> {
                // On an error state, shows the account deletion toast and then emits SignOut.
                if (state.hasFailed()) {
                    if (state.isError()) {
                        Toast.makeText(activity, StringRes.pmc_account_deletion_successfull, Toast.LENGTH_LONG)
                            .also { showToastMessage (it) }
                        viewModel.emitAction(LoginAction.SignOut)
                    }
                }
            }
            else -> {}
        }
    }



    companion object{
        /**
         * Bundle keys for the dialog flags written in onSaveInstanceState and read in
         * onViewStateRestored.
         */
        private const val SAVE_STATE_SHOW_DELETE_ACCOUNT = "SAVE_STATE_SHOW_DELETE_ACCOUNT"
        private const val SAVE_STATE_SHOW_UPDATE_PASSWORD = "SAVE_STATE_SHOW_UPDATE_PASSWORD"
        private const val SAVE_STATE_SHOW_DISCONNECT_ACCOUNT = "SAVE_STATE_SHOW_DISCONNECT_ACCOUNT"
        private const val SAVE_STATE_SHOW_MODIFY_USER_NAMES = "SAVE_STATE_SHOW_MODIFY_USER_NAMES"
    }
}
