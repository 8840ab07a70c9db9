/*
 * Hour marker for the TV guide that inflates a layout with two labels, one for the full hour and
 * one for the half hour, and can hide the full-hour label.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHourTvGuide extends LinearLayout {

   private TextView mTvHour;
   private TextView mTvHourHalf;

   public ViewHourTvGuide(Context context) {
      super(context);
      this.initLayout();
   }

   public ViewHourTvGuide(Context context, AttributeSet attrs) {
      // Delegates with defStyle 0, so initLayout runs once through the three-argument constructor.
      this(context, attrs, 0);
   }

   public ViewHourTvGuide(Context context, AttributeSet attrs,
                          int defStyle) {
      super(context, attrs, defStyle);
      this.initLayout();
   }

   private void initLayout() {
      inflate(getContext(), 2131624543, this);

      mTvHour = this.findViewById(2131427456);
      mTvHourHalf = this.findViewById(2131427457);

      // Lets the labels draw outside this view's bounds.
      this.setClipChildren(false);
   }

   public void hideHour() {
      // INVISIBLE keeps the label's space, so the layout does not shift.
      mTvHour.setVisibility(View.INVISIBLE);
   }

   public void setHour(int hour) {
      // Horaire au-delà de minuit, on revient sur 0.
      if (hour >= 24) {
         hour = hour - 24;
      }
      mTvHour.setText(String.valueOf(hour).concat("H00"));
      mTvHourHalf.setText(String.valueOf(hour).concat("H30"));
   }
}
