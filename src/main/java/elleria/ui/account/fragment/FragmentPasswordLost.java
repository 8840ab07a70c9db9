/*
 * Form that sends a password-reset request for the typed e-mail. The button and the keyboard Done
 * action both call submit. submit shakes a blank field, or else starts loader 1245, whose
 * onCreateLoader hides the keyboard, shows the loading views and builds an ApiLoader with the
 * e-mail. The loader's result goes to handleResult, which hides the loading views, shows a
 * message, closes the activity on success and destroys the loader. The field can be prefilled from
 * an intent extra or from arguments.
 */
package elleria.ui.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.addapptr.R;

import tv.zenbetix.library.customview.Progress;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import unnamed.ApiLoader;
import unnamed.ApiResponse;
import unnamed.BaseFragment;
import unnamed.Messages;
import unnamed.NavigationHelper;
import unnamed.ViewUtils;

/**
 * Lets the user request a password reset for an e-mail address.
 */
public class FragmentPasswordLost extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<ApiResponse<ApiResponse.Empty>> {

    /**
     * Bound in onCreateView and null before it; the loader callbacks and submit rely on that
     * order.
     */
    public EditText emailInput;

    public View loadingView;

    public Progress progress;

    /**
     * Always shows a message and returns true.
     */
    public boolean onBackPressed() {
        Messages.show(requireActivity(), 2131952307);
        return true;
    }

    @Override
    public Loader<ApiResponse<ApiResponse.Empty>> onCreateLoader(int id, Bundle transmittedBundle) {
        // getActivity can be null while detached, so the keyboard is hidden only when attached.
        if (getActivity() != null) {
            NavigationHelper.hideKeyboard(getActivity());
        }

        ViewUtils.fadeIn(loadingView, 70);
        progress.show(true);
        String email = emailInput.getText().toString();
        return new ApiLoader(requireContext(), email);
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse<ApiResponse.Empty>> loader, ApiResponse<ApiResponse.Empty> object) {
        handleResult(object);
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse<ApiResponse.Empty>> loader) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        String prefillEmail = null;
        // The intent extra wins over fragment arguments. An empty or missing value leaves the
        // field as typed.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("extra_email")) {
            prefillEmail = activity.getIntent().getStringExtra("extra_email");
        } else if (getArguments() != null && getArguments().containsKey("extra_email")) {
            prefillEmail = getArguments().getString("extra_email");
        }

        if (!TextUtils.isEmpty(prefillEmail)) {
            emailInput.setText(prefillEmail);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            submit();
        }
    }

    // used by the ime listener of reset password
    public static void onEditorSubmit(FragmentPasswordLost fragment) {
        fragment.submit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131624109, container, false);

        Button button = v.findViewById(R.id.button);
        emailInput = v.findViewById(R.id.email);
        progress = v.findViewById(R.id.progress);
        loadingView = v.findViewById(R.id.loading_view);

        button.setOnClickListener(this);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Done submits, yet true is returned for every action, so other IME actions
                // are consumed as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEditorSubmit(FragmentPasswordLost.this);
                }
                return true;
            }
        });

        return v;
    }

    public final void submit() {
        // test if textview has empty data
        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            // A whitespace-only entry counts as empty and only shakes the field.
            ViewUtils.shake(8, 500, emailInput);
        } else {
            // initLoader hands back an existing loader with this id instead of sending again, so
            // repeated taps during a pending request do not duplicate it.
            LoaderManager.getInstance(this).initLoader(1245, null, FragmentPasswordLost.this);
        }
    }

    public void handleResult(ApiResponse response) {
        // UI updates are skipped once detached, but the loader is still destroyed below.
        if (getActivity() != null) {

            ViewUtils.fadeOut(loadingView, 40);
            progress.hide(false);

            // On success any server message is shown before the activity finishes. Finishing waits
            // for isAdded to guard against a detached fragment.
            if (response.success) {
                if (!TextUtils.isEmpty(response.message)) {
                    showInfoMessage(progress, response.message, 0);
                }

                if (isAdded()) {
                    // request accepted, close the screen
                    getActivity().finish();
                }

            } else {
                // When the server gives no message, a generic error string is shown instead.
                if (TextUtils.isEmpty(response.message)) {
                    showErrorMessage(progress, getString(2131952090), -1);
                } else {
                    showErrorMessage(progress, response.message, -1);
                }
            }
        }

        // Without this, the next initLoader with 1245 would return the finished loader and
        // redeliver the old result instead of sending a new request.
        LoaderManager.getInstance(this).destroyLoader(1245);
    }

}
