/*
 * Vertical ScrollView that passes each scroll change, after the framework has handled it, to a
 * single optional ScrollListener together with itself and the new and old offsets.
 */
package elleria.section.programgridhtml.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollListener;

public class ObservableScrollView extends ScrollView {

   private ScrollListener scrollListener = null;

   public ObservableScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public ObservableScrollView(Context context) {
      super(context);
   }

   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt){
      super.onScrollChanged(l, t, oldl, oldt);
      // No listener set means the change is simply not forwarded.
      if(scrollListener != null){
         scrollListener.onScrollChanged(this, l, t, oldl, oldt);
      }
   }

   public void setScrollViewListener(ScrollListener scrollViewListener){
      this.scrollListener = scrollViewListener;
   }

}
