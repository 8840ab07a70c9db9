/*
 * Hosts the sign-in, sign-up, password and profile screens, one fragment at a time in the
 * container view, and switches between them in response to the view model's LiveData streams. An
 * action stream (LoginAction) chooses the fragment. A screen-state stream (ViewState) opens
 * check-mailbox or magic-link dialogs over it. A result stream (ApiResult) toggles the progress
 * view and drives the password-update dialog. Intent extras fix the flow's options once in
 * onCreate, and every fragment factory reads them. Deep-link tokens arrive through handleIntent on
 * first creation and in onNewIntent. Open dialogs are written to the saved state and reopened
 * after recreation.
 */
package com.torvito.android.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.UserProfile
import unnamed.ActivityUtils
import unnamed.UserProfileFragment
import unnamed.ApiResult
import unnamed.CheckMailboxDialog
import unnamed.EmailEntryFragment
import unnamed.ConfirmationFragment as EmailMagicLinkFragment
import unnamed.LoginFragment
import unnamed.EmailPasswordFragment
import unnamed.SignupChoiceFragment
import unnamed.LoginAction
import unnamed.LoginCallback
import unnamed.MagicLinkLoginDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import unnamed.TorviToActivityHelper
import unnamed.TorviToManager
import unnamed.PrismaSessionManager
import unnamed.PrismaShopFragment
import unnamed.ProgressToolbarBinding
import unnamed.SignupFragment
import unnamed.AppSignupService as SignupService
import unnamed.SocialLoginViewModel
import unnamed.R.string as StringRes
import androidx.transition.TransitionManager
import unnamed.UpdatePasswordDialog
import unnamed.R.id as ViewIds
import unnamed.ViewState
import unnamed.ViewUtils
import unnamed.WelcomeFragment
import unnamed.getOrNull

/**
 * The class receives dialog button presses through onAction and LoginCallback results, and takes
 * viewModel and service from LegalConsentActivity.
 */
class TorviToActivity : LegalConsentActivity(), CheckMailboxDialog.ActionListener, LoginCallback {

    /**
     * Returns the inflated root, so calling this before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override fun getContainerView(): ViewGroup {
            return screenBinding.root
        }

    /**
     * Any error reported through this callback falls back to the welcome screen.
     */
    override fun onError() {
        showHome()
    }

    /**
     * Read from the FAST_CONNECT extra. When true, a successful password update or e-mail token
     * login hands off to TorviToActivityHelper.navigate and finishes instead of showing the
     * profile.
     */
    private var fastConnect = false
    /**
     * Parcelable from the SIGNUP_SERVICE extra, possibly null. It is passed to most fragment
     * factories and to the view model's token and password calls.
     */
    private var signupService: SignupService? = null
    /**
     * From the FLOW_RESULT extra; besides going to the fragments, it gates showNewsletters, which
     * acts only on the value "newsletters".
     */
    private var flowResult: String? = null

    private lateinit var screenBinding: ProgressToolbarBinding
    /**
     * Toolbar navigation icon: X on the root screens (welcome, profile) and ARROW on every inner
     * screen.
     */
    private lateinit var materiaMenuIcon: MaterialMenuDrawable

    /**
     * Used here only to receive forwarded activity results.
     */
    private val socialLoginViewModel: SocialLoginViewModel by viewModels()

    /**
     * Maps each action to one screen or exit, and several actions share a target. Because each
     * show method checks its tag first, a repeated action leaves the current fragment in place;
     * actions not listed fall into the empty else.
     */
    private fun onActionChanged(action: LoginAction?) {
        when (action) {
            LoginAction.Home -> showHome()
            LoginAction.SignIn, LoginAction.WelcomeFirstClick -> showSignin()
            is LoginAction.EmailWithMagicLink -> showEmailWithMagicLink(action.email)
            is LoginAction.EmailWithPassword -> showEmailWithPassword(action.email)
            // The social choices' e-mail ways: LoginFragment's log-in button (Login) and
            // SignupChoiceFragment's (Skip) open the e-mail sign-in, SignupChoiceFragment's e-mail button the
            // account creation.
            is LoginAction.Login -> showEmailWithPassword(action.email)
            is LoginAction.Skip -> showEmailWithPassword(action.email)
            is LoginAction.Email -> showCreateAccount()
            is LoginAction.PrismaShop -> showPrismaShop(action.email)
            is LoginAction.ConfirmedMagicLink -> showEmailWithMagicLink(
                action.email,
                getString(StringRes.pmc_magic_link_label),
                true
            )
            // Both password-update actions open the e-mail entry screen in update mode. The
            // current-user variant prefills the loaded profile's e-mail, or passes null if no
            // profile has been loaded.
            LoginAction.UpdatePassword -> showResetPassword(null, true, false)
            LoginAction.UpdateCurrentUserPassword -> showResetPassword(viewModel.profile.value?.email, true, true)
            // Done and Fast end the account creation (SignupFragment) as Profile and Close end a sign-in.
            LoginAction.Profile, LoginAction.Done -> showUserProfile()
            is LoginAction.SignUp, LoginAction.WelcomeSecondClick -> showSignup()
            LoginAction.CreateAccount -> showCreateAccount()
            is LoginAction.ResetPassword -> showResetPassword(action.email, currentUser = false)
            is LoginAction.ResetCurrentUserPassword -> showResetPassword(action.email, currentUser = true)
            is LoginAction.Newsletters -> showNewsletters()
            is LoginAction.Close, LoginAction.Fast -> finish()
            // A form's back (Back, or Previous on the account creation's first page) goes up.
            is LoginAction.Back, LoginAction.Previous -> handleHomeUp()
            else -> {}
        }
    }

    /**
     * These states open dialogs above whatever fragment is showing rather than replacing it; other
     * states are ignored.
     */
    private fun onNavigationChanged(state: ViewState?) {
        when (state) {
            // The flow's screen states by their names here: Idle = magic link sent, Loading = reset
            // password sent, Empty = update password sent, Message = sign in by magic link.
            ViewState.Idle -> showCheckMailbox(CheckMailboxDialog.CheckType.MagicLink)
            ViewState.Loading -> showCheckMailbox(CheckMailboxDialog.CheckType.ResetPassword)
            ViewState.Empty -> showCheckMailbox(CheckMailboxDialog.CheckType.UpdatePassword)
            is ViewState.Message -> showLoginWithMagicLink(state.text)
            else -> {}
        }
    }

    private fun onStateChanged(state: ApiResult<*>) {
        handleState(state)
    }

    /**
     * Progress follows isLoading for every result type before the type-specific handling, so
     * results not matched below still hide or show the spinner.
     */
    private fun handleState(state: ApiResult<*>) {
        showProgress(state.isLoading)
        when (state) {
            is ApiResult.TokenRefreshResult -> {
                if (state.isSuccess) {
                    // Each step of this chain can be null, and any missing link means no dialog
                    // opens and nothing is shown.
                    state.result?.getOrNull()?.data?.response?.accessToken?.let { showModifyPassword(it) }
                } else if (state.hasFailed()) {
                    // Only the first error's message is shown; an empty or null error list shows
                    // no snackbar.
                    state.errors?.firstOrNull()?.message?.also { showSnackbarText(screenBinding.root, it) }
                }
            }
            is ApiResult.PasswordUpdateResult -> {
                if (state.isSuccess) {
                    modifyPasswordFragment?.dismiss()
                    showSnackbarResource(screenBinding.root, StringRes.pmc_password_updated)
                    if (fastConnect) {
                        // The e-mail comes from the stored session profile and is null when no
                        // profile is stored.
                        TorviToActivityHelper.navigate(this, PrismaSessionManager.getInstance(this).getUserProfile()?.email)
                        finish()
                    } else {
                        modifyPasswordFragment?.dismiss()
                        showUserProfile()
                    }
                } else if (state.hasFailed() || state.isCancelled) {
                    // The dialog was only hidden when the form was submitted (see
                    // showModifyPassword), so it reappears with its inputs re-enabled and the user
                    // can retry. showError uses the default message when there is no first error.
                    modifyPasswordFragment?.show()
                    modifyPasswordFragment?.setInputsEnabled(true)
                    showError(screenBinding.root, state.errors?.firstOrNull(), StringRes.pmc_error_default)
                }
            }
            is ApiResult.TokenByEmailResult -> {
                // Only success is handled; a failed token-by-email result only updates the
                // progress view above.
                if (state.isSuccess) {
                    if (fastConnect) {
                        TorviToActivityHelper.navigate(this, state.email)
                        finish()
                    } else {
                        modifyPasswordFragment?.dismiss()
                        showUserProfile()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Holds the last dialog created. Each call replaces the reference, so onSaveInstanceState only
     * sees the latest one.
     */
    private var checkMailboxFragment: CheckMailboxDialog? = null

    private fun showCheckMailbox(type: CheckMailboxDialog.CheckType) {
        // The activity is passed as listener as well, so the dialog's button comes back through
        // onAction.
        checkMailboxFragment = CheckMailboxDialog(this, type, this)
        checkMailboxFragment?.show()
    }

    private var magicLinkFragment: MagicLinkLoginDialog? = null

    private fun showLoginWithMagicLink(email: CharSequence?) {
        // The e-mail is kept on the dialog so onSaveInstanceState can store it and
        // showLoginWithMagicLink can reopen with it.
        magicLinkFragment = MagicLinkLoginDialog(
            this,
            this,
            this,
            service,
            viewModel,
            getString(StringRes.pmc_magic_link_label),
            email
        )
        magicLinkFragment?.show()
    }

    private var modifyPasswordFragment: UpdatePasswordDialog? = null

    private fun showModifyPassword(token: String) {
        // The manager session for this activity is ended before the dialog opens; onStart and
        // onStop otherwise bracket it.
        TorviToManager.get(this).onSessionEnded(this)
        // On submit the dialog is hidden, not dismissed, so handleState can either dismiss it
        // after a successful update or show it again after a failure.
        modifyPasswordFragment = UpdatePasswordDialog(this, token) { actionToken, newPassword ->
            viewModel.updatePassword(actionToken, newPassword, signupService)
            modifyPasswordFragment?.hide()
        }
        modifyPasswordFragment?.show()
    }

    /**
     * true asks to update the signed-in user's password with their profile e-mail, false to update
     * a password for an e-mail still to be entered.
     */
    override fun onAction(isNew: Boolean) {
        if (isNew) {
            viewModel.emitAction(LoginAction.UpdateCurrentUserPassword)
        } else {
            viewModel.emitAction(LoginAction.UpdatePassword)
        }
    }

    /**
     * Animates only when the icon is not already in the wanted state, so repeated navigation to
     * inner screens does not restart the animation.
     */
    private fun updateMenuIcon(isReturn: Boolean) {
        if (isReturn && materiaMenuIcon.iconState != MaterialMenuDrawable.IconState.ARROW) {
            materiaMenuIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW)
        } else if (!isReturn && materiaMenuIcon.iconState != MaterialMenuDrawable.IconState.X) {
            materiaMenuIcon.animateIconState(MaterialMenuDrawable.IconState.X)
        }
    }

    /**
     * Takes the ACTION and ACTION_TOKEN extras first. If either is empty, it falls back to the
     * intent's URI, but only when that URI's host is one of the two configured deep-link hosts.
     */
    private fun handleIntent(intent: Intent) {
        val magicLinkHost = getString(StringRes.pmc_deeplink_host_magic_link)
        val resetPasswordHost = getString(StringRes.pmc_deeplink_host_reset_password)
        var host: String? = intent.getStringExtra("ACTION")
        var token: String? = intent.getStringExtra("ACTION_TOKEN")
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(token)) {
            val data = intent.data
            if (data != null) {
                val uriHost = data.host
                if (uriHost == magicLinkHost || uriHost == resetPasswordHost) {
                    // The token is the first path segment, e.g. path segments [abc, def] give
                    // "abc". A URI with no path segments yields null, and nothing below runs.
                    token = data.pathSegments.firstOrNull()
                    host = uriHost
                }
            }
        }
        if (token != null) {
            // Only the URI is cleared; the ACTION and ACTION_TOKEN extras stay on the intent. A
            // token whose host matches neither configured host gets here but triggers no call.
            intent.data = null
            if (host == magicLinkHost) {
                // The login type is reported to service, skipped when service is null, before the
                // token login is requested.
                service?.onLoginWithType(this, LoginType.MagicLink)
                viewModel.loginWithActionToken(token, signupService)
            } else if (host == resetPasswordHost) {
                viewModel.requestResetPasswordActionToken(token, signupService)
            }
        }
    }

    /**
     * Returns true when it navigated, to the profile if the manager reports a login or else to the
     * welcome screen. It returns false when the welcome or profile screen is already showing,
     * which lets onOptionsItemSelected fall back to leaving the activity.
     */
    private fun handleHomeUp(): Boolean {
        if (supportFragmentManager.findFragmentByTag("home") == null &&
            supportFragmentManager.findFragmentByTag("UserProfile") == null
        ) {
            if (TorviToManager.get(this).isLoggedIn()) {
                showUserProfile()
            } else {
                showHome()
            }
            return true
        }
        return false
    }

    /**
     * Like every show method below, this sets the icon and then replaces the container with a
     * fade, skipping the replace when a fragment with the same tag is present. Nothing is added to
     * the back stack, so going back is done through handleHomeUp, not by popping.
     */
    private fun showCreateAccount() {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("CreateAccount") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    SignupFragment.newInstance(signupService, fastConnect, flowResult),
                    "CreateAccount"
                )
                .commit()
        }
    }

    /**
     * ConfirmedMagicLink uses the defaults differently: it passes the magic-link label string as
     * token and alreadyConfirmed as true.
     */
    private fun showEmailWithMagicLink(email: CharSequence?, token: String? = null, alreadyConfirmed: Boolean = false) {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("EmailWithMagicLink") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    EmailMagicLinkFragment.newInstance(alreadyConfirmed, email, token),
                    "EmailWithMagicLink"
                )
                .commit()
        }
    }

    private fun showEmailWithPassword(email: CharSequence?) {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("EmailWithPassword") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    EmailPasswordFragment.newInstance(email, fastConnect, signupService),
                    "EmailWithPassword"
                )
                .commit()
        }
    }

    /**
     * Sets the X icon, since this is a root screen where handleHomeUp returns false.
     */
    private fun showHome() {
        updateMenuIcon(false)
        if (supportFragmentManager.findFragmentByTag("home") == null) {
            val fragment = WelcomeFragment().apply {
                // Only extras actually present are copied into the arguments, so the fragment can
                // tell a missing title, subtitle or illustration from a default. The 0 fallback
                // for the illustration is never used, because hasExtra is checked first.
                val bundle = Bundle(3)
                if (intent.hasExtra("WELCOME_TITLE")) {
                    bundle.putCharSequence(
                        "WELCOME_TITLE",
                        intent.getCharSequenceExtra("WELCOME_TITLE")
                    )
                }
                if (intent.hasExtra("WELCOME_SUBTITLE")) {
                    bundle.putCharSequence(
                        "WELCOME_SUBTITLE",
                        intent.getCharSequenceExtra("WELCOME_SUBTITLE")
                    )
                }
                if (intent.hasExtra("WELCOME_ILLUSTRATION")) {
                    bundle.putInt(
                        "WELCOME_ILLUSTRATION",
                        intent.getIntExtra("WELCOME_ILLUSTRATION", 0)
                    )
                }
                arguments = bundle
            }
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(ViewIds.container, fragment, "home")
                .commit()
        }
    }

    /**
     * andUpdatePassword has a default but currentUser does not, so callers name currentUser when
     * they skip the middle argument.
     */
    private fun showResetPassword(email: CharSequence?, andUpdatePassword: Boolean = false, currentUser: Boolean) {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("ResetPassword") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    EmailEntryFragment.newInstance(email, andUpdatePassword, currentUser),
                    "ResetPassword"
                )
                .commit()
        }
    }

    /**
     * The parameter named action receives the e-mail from LoginAction.PrismaShop.
     */
    private fun showPrismaShop(action: CharSequence?) {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("Prismashop") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    PrismaShopFragment.newInstance(action, fastConnect, signupService),
                    "Prismashop"
                )
                .commit()
        }
    }

    /**
     * The profile is the other root screen, hence the X icon as on the welcome screen.
     */
    private fun showUserProfile() {
        updateMenuIcon(false)
        if (supportFragmentManager.findFragmentByTag("UserProfile") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(ViewIds.container, UserProfileFragment(), "UserProfile")
                .commit()
        }
    }

    private fun showSignin() {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("Signin") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    LoginFragment.newInstance(fastConnect, signupService, flowResult),
                    "Signin"
                )
                .commit()
        }
    }

    private fun showSignup() {
        updateMenuIcon(true)
        if (supportFragmentManager.findFragmentByTag("Signup") == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .setReorderingAllowed(true)
                .replace(
                    ViewIds.container,
                    SignupChoiceFragment.newInstance(fastConnect, signupService, flowResult),
                    "Signup"
                )
                .commit()
        }
    }

    /**
     * The content view and progress indicator are toggled together. When the content's visibility
     * already matches the request, nothing happens, so repeated results with the same isLoading do
     * not rerun the transition.
     */
    fun showProgress(show: Boolean) {
        if (ViewUtils.isVisible(screenBinding.contentView) != show) {
            TransitionManager.beginDelayedTransition(screenBinding.root)
            if (show) {
                ViewUtils.show(screenBinding.contentView)
                screenBinding.progressIndicator.show()
            } else {
                ViewUtils.hide(screenBinding.contentView)
                screenBinding.progressIndicator.hide()
            }
        }
    }

    /**
     * For any other flowResult, including null, the Newsletters action does nothing.
     */
    private fun showNewsletters() {
        if (flowResult == "newsletters") {
            TorviToManager.get(this).showNewsletterList(this, ViewIds.container)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after super so the social login flow can finish whatever it
        // started for a result.
        socialLoginViewModel.handleActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("Recycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before anything is shown, because every fragment factory and
        // handleIntent use these fields.
        fastConnect = intent.getBooleanExtra("FAST_CONNECT", false)
        signupService = intent.getParcelableExtra("SIGNUP_SERVICE")
        flowResult = intent.getStringExtra("FLOW_RESULT")
        screenBinding = ProgressToolbarBinding.inflate(layoutInflater)
        setContentView(screenBinding.root)
        setSupportActionBar(screenBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val typedValue = TypedValue()
        // Resolves colorControlNormal from the action bar's themed context. When the action bar,
        // its context or its theme is null, the icon is drawn black.
        val iconColor = supportActionBar?.themedContext?.theme?.run {
            resolveAttribute(android.R.attr.colorControlNormal, typedValue, true)
            typedValue.data
        } ?: Color.BLACK
        materiaMenuIcon = MaterialMenuDrawable(this, iconColor, MaterialMenuDrawable.Stroke.THIN)
        // Starts as X to match the initial root screen without an animation.
        materiaMenuIcon.iconState = MaterialMenuDrawable.IconState.X
        screenBinding.toolbar.navigationIcon = materiaMenuIcon
        // Results are observed before the initial screen so that progress and password results
        // from handleIntent's requests are handled.
        viewModel.results.observe(this, ::onStateChanged)
        // Only on first creation. On recreation the fragment manager restores the fragment, and
        // onRestoreInstanceState reopens dialogs, so the deep link is not handled twice.
        if (savedInstanceState == null) {
            val userInfo = viewModel.session.value
            if (userInfo?.loggedIn == true) {
                showUserProfile()
            } else {
                showHome()
            }
            handleIntent(intent)
        }
        // LiveData delivers its latest value once the activity is started, so an action or screen
        // state already set in the view model is acted on here too.
        viewModel.action.observe(this, ::onActionChanged)
        viewModel.screenInfo.observe(this, ::onNavigationChanged)
    }

    /**
     * setIntent is not called, so getIntent still returns the original intent, and showHome keeps
     * reading the welcome extras from it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.also { handleIntent(it) }
    }

    /**
     * Home first tries handleHomeUp. If that did not navigate, or for any other item, it navigates
     * up through ActivityUtils when no parent activity intent is declared, and otherwise defers to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = if (item.itemId == android.R.id.home) {
            handleHomeUp()
        } else false
        if (!result) {
            if (supportParentActivityIntent == null) {
                ActivityUtils.navigateUp(this)
                result = true
            } else {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result || super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.getBoolean("SHOW_CHECK_MAILBOX")) {
            // The type was stored as its ordinal and is read back as an index into values(), so
            // the order of CheckType's constants must not change between saving and restoring.
            showCheckMailbox(CheckMailboxDialog.CheckType.values()[savedInstanceState.getInt("SHOW_CHECK_MAILBOX_TYPE")])
        }
        if (savedInstanceState.getBoolean("SHOW_LOGIN_WITH_MAGIC_LINK")) {
            showLoginWithMagicLink(savedInstanceState.getCharSequence("EXTRA_EMAIL"))
        }
        if (savedInstanceState.getBoolean("SHOW_MODIFY_PASSWORD")) {
            // Without a stored token the update-password dialog is not reopened.
            savedInstanceState.getString("SHOW_MODIFY_PASSWORD_ACTION_TOKEN")?.also { showModifyPassword(it) }
        }
    }

    /**
     * Only dialogs that are showing are recorded, each under a flag plus the data needed to
     * rebuild it: the e-mail, the check type's ordinal, or the action token.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        magicLinkFragment?.also {
            if (it.isShowing()) {
                outState.putBoolean("SHOW_LOGIN_WITH_MAGIC_LINK", true)
                outState.putCharSequence("EXTRA_EMAIL", it.email)
            }
        }
        checkMailboxFragment?.also {
            if (it.isShowing()) {
                outState.putBoolean("SHOW_CHECK_MAILBOX", true)
                outState.putInt("SHOW_CHECK_MAILBOX_TYPE", it.checkType.ordinal)
            }
        }
        modifyPasswordFragment?.also {
            if (it.isShowing()) {
                outState.putBoolean("SHOW_MODIFY_PASSWORD", true)
                outState.putString("SHOW_MODIFY_PASSWORD_ACTION_TOKEN", it.getActionToken())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Together with onStop, this ties the manager's session to the activity's started
        // lifetime.
        TorviToManager.get(this).onSessionStarted(this)
    }

    override fun onStop() {
        super.onStop()
        TorviToManager.get(this).onSessionEnded(this)
    }

    /**
     * Login and profile results are not acted on here; navigation follows the view model's streams
     * instead.
     */
    override fun onLoginResult(loginType: LoginType, authToken: String?, isSignup: Boolean) {
        // NO OP
    }

    override fun onProfileLoaded(profile: UserProfile?, profilePhoto: String?) {
        // NO OP
    }
}
