package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.torvito.android.api.LoginType
import android.util.Patterns

/**
 * The shop account's sign-in (the sign-in screen's "Prismashop" step): the e-mail, prefilled with
 * what the user typed before, and the password go to the account API's shop sign-in; the flow's
 * base goes on with its answer (the profile, the caller or the newsletters).
 */
class PrismaShopFragment : SignupFlowFragment(R.layout.fragment_prismashop) {

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val email = view.findViewById<EditText>(R.id.email)
        val password = view.findViewById<EditText>(R.id.password)
        val loginButton = view.findViewById<Button>(R.id.loginBtn)
        val enabler = EnableWhenValidWatcher(
            loginButton,
            FieldValidator(null, email.text, Patterns.EMAIL_ADDRESS),
            FieldValidator(null, password.text, FieldValidator.PASSWORD_PATTERN)
        )
        email.addTextChangedListener(enabler)
        password.addTextChangedListener(enabler)
        if (bundle == null) email.setText(arguments?.getCharSequence("email"))
        loginButton.setOnClickListener {
            viewModel.loginWithPMS(email.text.toString(), password.text.toString(), signupService)
            NavigationUtils.hideKeyboard(requireActivity())
            legalStore?.onLoginWithType(requireActivity(), LoginType.Prismashop)
        }
    }

    companion object {
        fun newInstance(email: CharSequence?, fastConnect: Boolean, signupService: AppSignupService?): Fragment =
            PrismaShopFragment().withArguments(signupService, fastConnect, null).apply {
                arguments?.putCharSequence("email", email)
            }
    }
}
