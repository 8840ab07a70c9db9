package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import elleria.section.providers.library.model.gson.ProviderInfo;
import tv.zenbetix.library.customview.Progress;

/**
 * The TV provider picked on the add-box screen (ActivityAddBox): its logo and name, and the form
 * of the new box of that provider (its label, the provider's name unless the user changes it, and
 * its url). Adding it creates the box (POST /boxes, SaveBoxLoader with no id); once created the
 * screen ends with RESULT_OK and a "message" extra, as the box lists expect.
 */
public class ProviderDetailFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<ApiResponse<Box>> {

    private ProviderInfo provider;
    private EditText labelInput;
    private EditText urlInput;
    private Progress progress;

    public static ProviderDetailFragment newInstance(ProviderInfo item) {
        final Bundle args = new Bundle();
        args.putParcelable("extra_provider", item);
        final ProviderDetailFragment fragment = new ProviderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = requireArguments().getParcelable("extra_provider");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.remote5_provider_detail, container, false);
        labelInput = view.findViewById(R.id.input_label);
        urlInput = view.findViewById(R.id.input_url);
        progress = view.findViewById(R.id.progress);
        ((TextView) view.findViewById(R.id.text_primary)).setText(provider.name);
        ImageLoadingKt.loadUrl((ImageView) view.findViewById(R.id.image), provider.getImageTemplate().toString());
        if (savedInstanceState == null) {
            labelInput.setText(provider.name);
        }
        view.findViewById(R.id.action_approve).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both fields are required; each empty one shakes.
        boolean hasError = false;
        if (TextUtils.isEmpty(urlInput.getText().toString().trim())) {
            ViewUtils.shake(8, 500, urlInput);
            hasError = true;
        }
        if (TextUtils.isEmpty(labelInput.getText().toString().trim())) {
            ViewUtils.shake(8, 500, labelInput);
            hasError = true;
        }
        if (!hasError) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                NavigationUtils.hideKeyboard(activity);
            }
            LoaderManager.getInstance(this).initLoader(1000, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<ApiResponse<Box>> onCreateLoader(int id, Bundle args) {
        final String label = labelInput.getText().toString().trim();
        final String url = urlInput.getText().toString().trim();
        progress.setText(R.string.remote5_box_adding);
        progress.show(true);
        return new SaveBoxLoader(getAppContext(), 0, label, url, "", 0, 0, false);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ApiResponse<Box>> loader, ApiResponse<Box> info) {
        if (isAdded()) {
            final Activity activity = requireActivity();
            progress.hide(false);
            if (info.success) {
                final java.util.ArrayList<Box> boxes = BoxStore.getBoxes(getAppContext());
                if (boxes != null && info.data != null) {
                    boxes.add(info.data);
                }
                final Intent data = new Intent();
                data.putExtra("message", getString(R.string.remote5_box_added));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                ApiErrorHandler.handleErrorCode(info.code, getAppContext());
                showWarningMessage(progress, TextUtils.isEmpty(info.message)
                        ? getString(2131952042) : info.message, -1);
            }
        }
        LoaderManager.getInstance(this).destroyLoader(1000);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ApiResponse<Box>> loader) {
        // Ignore
    }
}
