/*
 * Spinner of ChannelGroup packages backed by mListPackage. Building the view sets up the adapter
 * and starts a PackageListTask, which disables the spinner while it runs. A non-empty result is
 * appended and the remembered selection is applied again. Detaching cancels an unfinished task,
 * and attaching starts a new load if the list is still empty. A user's choice reports the group
 * id. setSelectedPackage maps -1 to -2 when the house grid setting is empty, picks the default
 * group for -2, otherwise the matching id, and falls back to the first entry.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import elleria.library.api.PackageListTask;
import elleria.library.manager.BaseAccountManager;

import unnamed.ChannelGroup;

/**
 * Package spinner that fills itself once from PackageListTask. An entry with id -1 is put first
 * when the "tvguideElleria" setting is non-empty.
 */
public class ViewPackageProgramGrid extends LinearLayout implements
      AdapterView.OnItemSelectedListener {

   private PackageListTask mTaskPackage;
   private ArrayAdapter<ChannelGroup> mAdapterPackage;
   /**
    * This is the adapter's backing list, so loadList appends to it directly and then notifies the
    * adapter.
    */
   private final ArrayList<ChannelGroup> mListPackage = new ArrayList<>();
   /**
    * The last id given to setSelectedPackage, applied again in loadList once the packages arrive;
    * it is 0 until the first call.
    */
   private int mSelectedPackage;

   private OnPackageSelectedListener mListener;
   private Spinner mSpinner;

   public interface OnPackageSelectedListener {

      /**
       * Appelé quand un programme a été sélectionné.
       *
       * @param packageId Identifiant du programme sélectionné.
       */
      void OnPackageSelected(int packageId);
   }

   public ViewPackageProgramGrid(Context context) {
      super(context);
      this.initLayout();
   }

   public ViewPackageProgramGrid(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initLayout();
   }

   public ViewPackageProgramGrid(Context context, AttributeSet attrs,
                                 int defStyle) {
      super(context, attrs, defStyle);
      this.initLayout();
   }

   private void initLayout() {
      final LayoutInflater inflater = LayoutInflater.from(this.getContext());
      mSpinner = (Spinner) inflater.inflate(2131624542, this,
            false);

      this.addView(mSpinner);

      mAdapterPackage = new ArrayAdapter<>(
            getContext(), 2131624290,
            android.R.id.text1, mListPackage);
      mAdapterPackage.setDropDownViewResource(2131624289);
      mSpinner.setAdapter(mAdapterPackage);
      mSpinner.setOnItemSelectedListener(this);

      // Loading starts as soon as the view is constructed.
      this.loadPackage();
   }

   private void loadList(ArrayList<ChannelGroup> list) {
      final BaseAccountManager manager = BaseAccountManager.getSharedInstance();

      // Ajout de la grille maison
      final String tvguide = manager.getSetting(this.getContext(), "tvguideElleria");
      if (!TextUtils.isEmpty(tvguide)) {
         ChannelGroup maison = new ChannelGroup();
         maison.id = -1;
         maison.name = this.getContext().getString(2131952990);
         mListPackage.add(maison);
      }

      mListPackage.addAll(list);
      mAdapterPackage.notifyDataSetChanged();

      // Applies the earlier selection to the new entries. If none was made yet, packageId 0 is
      // looked up and position 0 is used when no group has id 0.
      this.setSelectedPackage(mSelectedPackage);
   }

   private void loadPackage() {
      // A new task object is built on every call, but it only runs while the list is empty.
      mTaskPackage = new PackageListTask(this.getContext()) {

         @Override
         protected void onCancelled() {
            // Clears the field only if it still refers to this task, so a cancelled older task
            // cannot drop a newer one.
            if (mTaskPackage == this) {
               mTaskPackage = null;
            }
         }

         @Override
         protected void onPreExecute() {
            mSpinner.setEnabled(false);
         }

         @Override
         protected void onPostExecute(ArrayList<ChannelGroup> result) {

            // Resultat valide.
            if ((result != null) && !result.isEmpty()) {
               loadList(result);
            }

            mSpinner.setEnabled(true);
            mTaskPackage = null;
         }
      };

      // Guards against appending the packages a second time when the list is already filled.
      if (mListPackage.isEmpty()) {
         mTaskPackage.executeCompat();
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Restarts a load that was cancelled while detached.
      if (mListPackage.isEmpty()
            && ((mTaskPackage == null) || mTaskPackage.isCancelled())) {
         this.loadPackage();
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      if ((mTaskPackage != null)
            && (mTaskPackage.getStatus() != AsyncTask.Status.FINISHED)) {
         // cancel(true) stops the pending result: AsyncTask then calls onCancelled instead of
         // onPostExecute, so loadList does not run for this task.
         mTaskPackage.cancel(true);
      }
      super.onDetachedFromWindow();
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view,
                              int position, long id) {
      // Changement de package
      if (mListener != null) {
         // Reports the group id, which is -1 for the house grid entry.
         mListener.OnPackageSelected(mListPackage.get(position).id);
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
      // Nothing
   }

   public void setOnPackageChangeListener(OnPackageSelectedListener listener) {
      mListener = listener;
   }

   /**
    * Sélectionne le programme donné depuis son identifiant.
    *
    * @param packageId - Identifiant du programme.
    * @return Identifiant réel appliqué
    */
   public int setSelectedPackage(int packageId) {
      final BaseAccountManager manager = BaseAccountManager.getSharedInstance();
      final String tvguide = manager.getSetting(this.getContext(), "tvguideElleria");

      // Correction si grille maison non activée.
      if (TextUtils.isEmpty(tvguide) && (packageId == -1)) {
         // -2 means "use the default package", so a house grid request without the setting falls
         // back to the default group.
         packageId = -2;
      }

      final int n = mAdapterPackage.getCount();
      // Stays 0 when nothing matches. The remembered and returned id is still the requested one
      // after the -1 correction, even when the first entry was chosen.
      int position = 0;

      if (packageId == -2) {
         // Recherche du package par défaut.
         ChannelGroup item;

         for (int i = 0; i < n; i++) {
            item = mAdapterPackage.getItem(i);
            // The first group flagged as default wins.
            if ((item != null) && item.isDefault) {
               position = i;
               break;
            }
         }

      } else {

         // Recherche du package souhaité
         ChannelGroup item;

         for (int i = 0; i < n; i++) {
            item = mAdapterPackage.getItem(i);
            if ((item != null) && (item.id == packageId)) {
               position = i;
               break;
            }
         }
      }

      // Removes this view as the listener for the duration of setSelection, then restores it;
      // animation is turned off.
      mSpinner.setOnItemSelectedListener(null);
      mSpinner.setSelection(position, false);
      mSpinner.setOnItemSelectedListener(ViewPackageProgramGrid.this);
      mSelectedPackage = packageId;

      return packageId;
   }

}
