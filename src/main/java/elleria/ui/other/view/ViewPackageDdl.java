/*
 * Spinner of channel packages loaded in the background by PackageListTask. When the
 * "tvguideElleria" setting is non-empty, a TV-guide entry with id -1 is put first. The chosen
 * package id is kept in mSelectedPackage and applied again after every reload. The listener hears
 * only about selection changes to a new position. Loading starts in the constructor and is
 * cancelled on detach. On attach it restarts when no task is running and the list is empty.
 */
package elleria.ui.other.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import elleria.library.api.PackageListTask;
import elleria.library.manager.AccountManager;

import unnamed.ChannelGroup;
import unnamed.ChannelSpinnerAdapter;
import unnamed.OnPackageChangeListener;

public class ViewPackageDdl extends FrameLayout implements AdapterView.OnItemSelectedListener {

    /**
     * -2 means no package was chosen, and the selection falls back to the default package. -1 is
     * the TV-guide entry, which is listed only while the "tvguideElleria" setting is
     * non-empty.
     */
    private int mSelectedPackage = -2;
    /**
     * Spinner position last reported to the listener or last set in code. onItemSelected notifies
     * only when the position differs from this one.
     */
    private int mLastPosition;

    private Spinner mSpinner;
    private ChannelSpinnerAdapter mAdapterPackage;

    @Nullable
    private OnPackageChangeListener mListener;

    /**
     * Task in progress, or null when idle. loadPackageList cancels the previous task first, so
     * this field holds a single task.
     */
    private PackageListTask mTaskPackage;

    //region Réécriture de méthodes
    public ViewPackageDdl(Context context) {
        super(context);
        initLayout(context);
    }

    public ViewPackageDdl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ViewPackageDdl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load that was cancelled while detached.
        if (this.mTaskPackage == null && this.mAdapterPackage.getCount() == 0)
            loadPackageList();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLoad();
        super.onDetachedFromWindow();
    }
    //endregion

    //region Fonction d'helper
    private void cancelLoad() {
        // Cancelling with interruption applies only to unfinished tasks; the reference is cleared
        // in every case.
        if (this.mTaskPackage != null && this.mTaskPackage.getStatus() != AsyncTask.Status.FINISHED)
            this.mTaskPackage.cancel(true);

        this.mTaskPackage = null;
    }


    private void initLayout(@NonNull final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // The spinner is inflated without attaching and then added, so it becomes a child of this
        // layout with its own layout params.
        this.mSpinner = (Spinner) inflater.inflate(2131624545, this, false);
        addView(this.mSpinner);

        this.mAdapterPackage = new ChannelSpinnerAdapter(context, 2131624340);
        this.mAdapterPackage.setDropDownResource(2131624339);

        this.mSpinner.setAdapter(this.mAdapterPackage);
        this.mSpinner.setOnItemSelectedListener(this);

        loadPackageList();
    }

    private void loadList(@NonNull final ArrayList<ChannelGroup> items) {
        // The TV-guide entry is listed only while the setting holds text.
        final boolean canSet = !TextUtils.isEmpty(AccountManager.getSharedInstance().getSetting(getContext(), "tvguideElleria"));
        final ArrayList<ChannelGroup> allItems = new ArrayList<ChannelGroup>();
        if (canSet) {
            final ChannelGroup tvGuidePackage = new ChannelGroup();
            tvGuidePackage.id = -1;
            tvGuidePackage.label = getContext().getString(2131951727);
            allItems.add(tvGuidePackage);
        }

        allItems.addAll(items);

        this.mAdapterPackage.setItems(allItems);
        // Applies the remembered id to the new items. If package 5 was selected and still exists
        // it stays selected; if it is gone, row 0 is chosen.
        setSelectedPackage(this.mSelectedPackage);
    }

    private void loadPackageList() {
        cancelLoad();

        this.mTaskPackage = new PackageListTask(getContext(), true) {

            @Override
            protected void onCancelled() {
                // Only the current task clears the field, so a cancelled older task cannot wipe
                // the reference to a newer one.
                if (mTaskPackage == this)
                    mTaskPackage = null;
            }

            @Override
            protected void onPreExecute() {
                // The spinner stays disabled until a non-empty list has been applied.
                mSpinner.setEnabled(false);
            }

            @Override
            protected void onPostExecute(final ArrayList<ChannelGroup> list) {
                if (list != null && !list.isEmpty()) {
                    // Items are applied through post(), on the view's message queue, after
                    // onPostExecute has cleared mTaskPackage.
                    post(() -> {
                            loadList(list);
                            mSpinner.setEnabled(true);
                    });
                }

                mTaskPackage = null;
            }

        };
        this.mTaskPackage.executeCompat();
    }
    //endregion

    //region Getter
    public ChannelGroup getSelectedPackage() {
        // Returns the spinner's current item, or null while the adapter is empty.
        return (ChannelGroup) this.mSpinner.getSelectedItem();
    }
    //endregion

    //region Implémentation d'interface
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ChannelGroup channelGroup = this.mAdapterPackage.getItem(position);
        if (channelGroup == null)
            return;

        // The remembered id is updated on every selection, even when the listener is not told.
        this.mSelectedPackage = channelGroup.id;

        if (this.mListener != null && position != this.mLastPosition)  {
            this.mListener.onPackageChanged(channelGroup.id);
            this.mLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Não faz nada.
    }
    //endregion

    //region Méthodes publiques
    public void refreshList() {
        loadPackageList();
    }

    public void setDropDownWidth(final int width) {
        if (this.mSpinner != null)
            this.mSpinner.setDropDownWidth(width);
    }

    public void setOnPackageChangeListener(@Nullable final OnPackageChangeListener listener) {
        this.mListener = listener;
    }

    public int setSelectedPackage(int packageId) {
        final boolean canSet = !TextUtils.isEmpty(AccountManager.getSharedInstance().getSetting(getContext(), "tvguideElleria"));
        // Without the setting there is no TV-guide row, so -1 is turned into -2 and the default
        // package is selected instead.
        if (!canSet && packageId == -1)
            packageId = -2;

        int position = 0;
        // Recherche de la ligne

        final int count = this.mAdapterPackage.getCount();

        // Tentative de sélection du package donné
        if (packageId != -2) {
            // If no row has the requested id, position stays 0 and the first row is selected.
            for (int i = 0; i < count; ++i) {
                final ChannelGroup channelGroup = this.mAdapterPackage.getItem(i);
                if (channelGroup.id == packageId) {
                    position = i;
                    break;
                }
            }
        }
        else { // En l'absence de package donné ou de package qu'on aurait choisi
            // The first row flagged isDefault wins; with none flagged, row 0 is used.
            for (int i = 0; i < count; ++i) {
                final ChannelGroup channelGroup = this.mAdapterPackage.getItem(i);
                if (channelGroup.isDefault) {
                    position = i;
                    break;
                }
            }
        }
        // The listener is detached while the selection is set, and mLastPosition records the
        // resulting position. A later onItemSelected for that same position therefore does not
        // notify the listener.
        this.mSpinner.setOnItemSelectedListener(null);
        this.mSelectedPackage = packageId;

        this.mSpinner.setSelection(position);
        this.mLastPosition = this.mSpinner.getSelectedItemPosition();

        this.mSpinner.setOnItemSelectedListener(this);

        // Returns the requested id after the -1 adjustment, not the id of the selected row. Asking
        // for a missing 7 selects row 0 but still returns 7.
        return this.mSelectedPackage;
    }
    //endregion
}
