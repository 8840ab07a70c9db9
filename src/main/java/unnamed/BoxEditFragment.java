/*
 * Edits one Box passed in the arguments: its label, URL, description, a duration chosen in a
 * spinner, and a multi-image checkbox. The text watchers and the spinner and checkbox listeners
 * all call updateChangeState, which compares the form with box and stores the result in
 * hasChanges. refreshState then updates the host bar and invalidates the menu, and
 * onPrepareOptionsMenu shows delete only while hasChanges is false. Save runs through loader 1000
 * and delete through loader 1001. On success each one edits the cached BoxStore list, returns
 * RESULT_OK with a "message" extra and finishes the activity; on failure it shows a warning over
 * progress.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltator.addapptr.R;

import java.util.ArrayList;

import elleria.library.manager.BaseAccountManager;
import tv.zenbetix.library.customview.Progress;

public class BoxEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so they are null until then; the listeners added in onViewCreated
     * and every later method rely on them.
     */
    private EditText labelInput;
    private EditText urlInput;
    private EditText descriptionInput;
    private Progress progress;
    private ImageView imageView;
    private CheckBox checkBox;
    private Spinner spinner;

    /**
     * Inflated apart from rootView and never added to it; refreshState hands it to the host
     * activity, and it carries the approve and cancel buttons wired to onClick.
     */
    private View optionsView;

    /**
     * True while any form value differs from box; set by updateChangeState, cleared by cancel, and
     * read by refreshState and onPrepareOptionsMenu.
     */
    private boolean hasChanges = false;

    /**
     * Callbacks for loader id 1001, which confirmDelete starts after the user confirms the dialog.
     */
    private final LoaderManager.LoaderCallbacks<ApiResponse<ApiResponse.Empty>> deleteLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<ApiResponse<ApiResponse.Empty>>() {

        @Override
        public Loader<ApiResponse<ApiResponse.Empty>> onCreateLoader(int id, Bundle args) {

            // Progress is shown when the loader is created, and onLoadFinished hides it again once
            // the result arrives.
            progress.setText(2131951836);
            progress.show(true);

            return new DeleteBoxLoader(getAppContext(), BaseAccountManager.getInstance(),
                    box.id);
        }

        @Override
        public void onLoadFinished(Loader<ApiResponse<ApiResponse.Empty>> loader,
                ApiResponse<ApiResponse.Empty> info) {

            // The result can arrive after the fragment is detached; the UI work is then skipped,
            // but the loader is still destroyed below.
            if (isAdded()) {
                final Activity activity = getActivity();
                progress.hide(false);

                if (info.success) {

                    // The cached list may be null, in which case only the result is sent back;
                    // remove matches the entry through Box.equals.
                    final ArrayList<Box> boxes = BoxStore.getBoxes(getAppContext());
                    if (boxes != null) {
                        boxes.remove(box);
                    }

                    final Intent data = new Intent();
                    data.putExtra("message", getString(2131951828));
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    // On failure the error code goes to ApiErrorHandler first, then the server
                    // message is shown, or a fallback string when that message is empty.
                    ApiErrorHandler.handleErrorCode(info.code, getAppContext());
                    if (TextUtils.isEmpty(info.message)) {
                        showWarningMessage(progress,
                                getString(2131952042), -1);
                    } else {
                        showWarningMessage(progress, info.message, -1);
                    }
                }
            }
            // Runs on every path; initLoader reuses a live loader with the same id and redelivers
            // its old result, so destroying it lets a later delete start a fresh request.
            LoaderManager.getInstance(BoxEditFragment.this).destroyLoader(1001);
        }

        @Override
        public void onLoaderReset(Loader<ApiResponse<ApiResponse.Empty>> loader) {

        }
    };
    /**
     * Callbacks for loader id 1000, which validateAndSave starts once the form passes its checks.
     */
    private final LoaderManager.LoaderCallbacks<ApiResponse<Box>> saveLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<ApiResponse<Box>>() {
        @Override
        public Loader<ApiResponse<Box>> onCreateLoader(int id, Bundle args) {

            // The form is read when the loader is created, so these are the values at the moment
            // of the initLoader call. Duration is the spinner position, the same index that is
            // compared with box.duration, and the image id is taken unchanged from box.
            final String url = urlInput.getText().toString().trim();
            final String desc = descriptionInput.getText().toString().trim();
            final String label = labelInput.getText().toString().trim();
            final int duration = spinner.getSelectedItemPosition();
            final boolean multiImage = checkBox.isChecked();

            progress.setText(2131951837);
            progress.show(true);

            return new SaveBoxLoader(getAppContext(), box.id, label, url,
                    desc, duration, box.image.id, multiImage);
        }

        @Override
        public void onLoadFinished(Loader<ApiResponse<Box>> loader, ApiResponse<Box> info) {
            if (isAdded()) {
                final Activity activity = getActivity();
                progress.hide(false);

                if (info.success) {

                    // The old entry is removed and the box returned by the server is appended, so
                    // the edited box moves to the end of the cached list.
                    final ArrayList<Box> boxes = BoxStore.getBoxes(getAppContext());
                    if (boxes != null) {
                        boxes.remove(box);
                        boxes.add(info.data);
                    }

                    final Intent data = new Intent();
                    data.putExtra("message", getString(2131951827));
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    // Unlike the delete path, the error code is not passed to ApiErrorHandler
                    // here.
                    if (TextUtils.isEmpty(info.message)) {
                        showWarningMessage(progress,
                                getString(2131952042), -1);
                    } else {
                        showWarningMessage(progress, info.message, -1);
                    }
                }
            }
            LoaderManager.getInstance(BoxEditFragment.this).destroyLoader(1000);
        }

        @Override
        public void onLoaderReset(Loader<ApiResponse<Box>> loader) {
            // Ignore
        }
    };

    /**
     * Read from the arguments in onCreate; every callback and comparison dereferences it, so it
     * must be present under "extra_box".
     */
    private Box box;

    /**
     * Stores the box as a Parcelable under "extra_box", the key onCreate reads back.
     */
    public static BoxEditFragment newInstance(Box box) {
        final Bundle args = new Bundle();
        args.putParcelable("extra_box", box);
        final BoxEditFragment fragment = new BoxEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Validate form to save the box
     */
    private void validateAndSave() {
        // Both fields are checked before deciding, so an empty URL and an empty label each shake.
        // For example, a URL of "   " trims to empty and shakes, while a label "a" passes; nothing
        // is saved.
        boolean hasError = false;
        String str = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            ViewUtils.shake(8, 500, urlInput);
            hasError = true;
        }
        str = labelInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            ViewUtils.shake(8, 500, labelInput);
            hasError = true;
        }
        if (!hasError) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                NavigationUtils.hideKeyboard(activity);
            }
            // If loader 1000 is still running, initLoader reuses it instead of sending a second
            // save.
            LoaderManager.getInstance(this).initLoader(1000, null, saveLoaderCallbacks);
        }
    }

    /**
     * This will updates the changed state by comparing values of the fields with box values
     */
    private void updateChangeState() {
        // Label and URL are compared untrimmed, so box.label "Beach" against the input "Beach "
        // counts as a change. The description counts as changed whenever it is non-empty, because
        // resetFields always starts it empty.
        final boolean
                hasSpinnerChange =
                spinner.getSelectedItemPosition() != box.duration;
        final boolean
                hasTextChange =
                !labelInput.getText().toString().equals(box.label);
        final boolean hasUrlChange = !urlInput.getText().toString().equals(box.url);
        final boolean hasDescChange = !TextUtils.isEmpty(descriptionInput.getText().toString());
        final boolean hasMultiChange = checkBox.isChecked() != box.multiImage;

        final boolean hasChanges = hasSpinnerChange || hasTextChange || hasUrlChange
                || hasMultiChange || hasDescChange;
        if (hasChanges != this.hasChanges) {
            this.hasChanges = hasChanges;
        }

        // Runs even when the flag did not flip, so the host bar and menu are refreshed on every
        // edit.
        refreshState();
    }

    /**
     * Show dialog confirm to deleted the box
     */
    private void showDeleteDialog() {

        // A detached fragment has no activity, and then no dialog is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The positive button starts the delete through confirmDelete; the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(2131951833)
                .setPositiveButton(2131952087,
                        (dialog, which) -> confirmDelete(activity, dialog, which))
                .setNegativeButton(2131952063, BoxEditFragment::dismissDialog).show();
    }

    /**
     * Hides the keyboard, starts loader 1001 and then closes the dialog; the actual removal
     * happens in deleteLoaderCallbacks.
     */
    private void confirmDelete(Activity activity, DialogInterface dialog, int which) {

        NavigationUtils.hideKeyboard(activity);
        LoaderManager.getInstance(this).initLoader(1001, null, deleteLoaderCallbacks);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * @param buttonView CompoundButton
     * @param isChecked Checked state of the button
     */
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateChangeState();
    }

    /**
     * refreshState runs first with the current hasChanges. The listeners from onViewCreated are
     * already attached at this point, so each setText below runs updateChangeState again through
     * the text watcher.
     */
    private void resetFields() {
        refreshState();
        labelInput.setText(box.label);
        urlInput.setText(box.url);
        descriptionInput.setText(null);
        checkBox.setChecked(box.multiImage);
        spinner.setSelection(box.duration);
    }

    /**
     * When changes exist, optionsView goes to setHostViewVisible; otherwise a title resource is
     * set with home enabled. Invalidating the menu then makes onPrepareOptionsMenu recompute
     * whether delete is visible.
     */
    private void refreshState() {
        if (hasChanges) {
            setHostViewVisible(optionsView, false);
        } else {
            setHostTextRes(2131951678, true);
        }

        final AppCompatActivity appCompatActivity = getHostActivity();
        if (appCompatActivity != null) {
            appCompatActivity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetFields();
    }

    @Override
    public void onClick(View v) {
        // Approve validates and may save. Cancel clears hasChanges, then finishes the activity
        // without setting a result, or returns if the fragment is detached.
        switch (v.getId()) {
            case R.id.action_approve:
                validateAndSave();
                break;
            case R.id.action_cancel:
                hasChanges = false;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                NavigationUtils.hideKeyboard(activity);
                activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu the menu callbacks below would not run for this fragment.
        setHasOptionsMenu(true);
        box = getArguments().getParcelable("extra_box");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131689482, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(2131624105, container, false);
        labelInput = rootView.findViewById(R.id.input_label);
        urlInput = rootView.findViewById(R.id.input_url);
        descriptionInput = rootView.findViewById(R.id.input_description);
        progress = rootView.findViewById(R.id.progress);
        imageView = rootView.findViewById(com.batch.android.R.id.image);
        checkBox = rootView.findViewById(com.batch.android.R.id.checkbox);
        spinner = rootView.findViewById(R.id.spinner);

        // Inflated with a null parent because it is handed to the host activity rather than placed
        // in this layout; this is the case the SuppressLint annotation covers.
        optionsView = inflater.inflate(2131623987, null, false);
        optionsView.findViewById(R.id.action_approve).setOnClickListener(this);
        optionsView.findViewById(R.id.action_cancel).setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            showDeleteDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Delete is hidden while there are unsaved edits.
        menu.findItem(R.id.action_delete).setVisible(!hasChanges);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Resources resources = getResources();

        // Builds a "WxH" size from two dimension resources; for example, 300 and 200 pixels give
        // "300x200", which selects the image URL variant.
        final String size = resources.getDimensionPixelSize(2131165324) + "x"
                + resources.getDimensionPixelSize(2131165323);

        ImageLoadingKt.loadUrlWithOptions(imageView,
                box.image.getUrl().exactSizeForJava(size),
                null,
                null);

        // The spinner entries come from a string array, and the selected position is what is
        // stored as duration.
        ArrayAdapter<CharSequence> spinnerAdapter =
                new ArrayAdapter<>(getActivity(), 2131624326,
                        R.id.text_primary, getResources().getStringArray(2130903040));

        spinnerAdapter.setDropDownViewResource(2131624327);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateChangeState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Ignore
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateChangeState();
            }
        };

        labelInput.addTextChangedListener(watcher);
        urlInput.addTextChangedListener(watcher);
        descriptionInput.addTextChangedListener(watcher);

        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Returns false when box or the activity is missing. Otherwise it logs a screen view formatted
     * with the box label and returns true.
     */
    @Override
    public boolean shouldRefresh() {

        if (box == null || getActivity() == null) {
            return false;
        }

        Analytics.trackFormattedScreen(getActivity(),
                2131952341,
                box.label);

        return true;
    }
}
