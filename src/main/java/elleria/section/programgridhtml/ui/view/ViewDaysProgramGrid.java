/*
 * LinearLayout wrapping one inflated Spinner of Day entries, each showing its label and keeping a
 * timestamp. setDaysList installs the adapter and starts listening. A user's choice is reported to
 * OnDaySelectedListener as a position. setDaySelected changes the selection from code and returns
 * that day's timestamp. setDaysList must run before setDaySelected, because setDaySelected reads
 * the adapter's count and items.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

public class ViewDaysProgramGrid extends LinearLayout implements
      AdapterView.OnItemSelectedListener {

   private Spinner mSpinner;
   private OnDaySelectedListener mListener;

   /**
    * Portions de programmes.
    */
   public static class Day {

      public String Label;
      public long Timestamp;

      public Day(String label, long timestamp) {
         this.Label = label;
         this.Timestamp = timestamp;
      }

      @Override
      public String toString() {
         // ArrayAdapter shows toString() in text1, so the spinner displays the label.
         return Label;
      }
   }

   /**
    * Interface appellée quand une journée est sélectionné.
    */
   public interface OnDaySelectedListener {

      /**
       * Appellé quand la journée change.
       * @param dayIndex Index du jour sélectionné.
       */
      void OnDaySelected(int dayIndex);
   }

   public ViewDaysProgramGrid(Context context) {
      super(context);
      this.initLayout();
   }

   public ViewDaysProgramGrid(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initLayout();
   }

   public ViewDaysProgramGrid(Context context, AttributeSet attrs,
                              int defStyle) {
      super(context, attrs, defStyle);
      this.initLayout();
   }

   private void initLayout() {
      final LayoutInflater inflater = LayoutInflater.from(this.getContext());
      // Inflated without attaching, then added explicitly as the only child.
      mSpinner = (Spinner) inflater.inflate(2131624542, this,
            false);

      this.addView(mSpinner);
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view,
                              int position, long id) {
      // Changement jour

      if (mListener != null) {
         // Reports the adapter position, not the day's timestamp; the listener maps it back to a
         // Day itself.
         mListener.OnDaySelected(position);
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }

   public long setDaySelected(int position) {
      // Removes this view as the listener for the duration of setSelection and then restores it;
      // animation is turned off.
      mSpinner.setOnItemSelectedListener(null);
      mSpinner.setSelection(position, false);
      mSpinner.setOnItemSelectedListener(ViewDaysProgramGrid.this);

      // A position past the end falls back to the current time in seconds. Example: with 3 days,
      // position 5 returns System.currentTimeMillis() / 1000.
      return position < mSpinner.getAdapter().getCount() ?
            ((Day) mSpinner.getAdapter().getItem(position)).Timestamp :
            System.currentTimeMillis() / 1000L;
   }

   public void setDaysList(final ArrayList<Day> days) {
      final ArrayAdapter<Day> adapter = new ArrayAdapter<Day>(
            getContext(), 2131624290,
            android.R.id.text1, days);
      adapter.setDropDownViewResource(2131624289);
      mSpinner.setAdapter(adapter);
      // The selection listener is attached only once an adapter exists.
      mSpinner.setOnItemSelectedListener(ViewDaysProgramGrid.this);
   }

   /**
    * Listener appellée quand le jour change.
    */
   public void setOnDayChangeListener(OnDaySelectedListener listener) {
      mListener = listener;
   }

}
