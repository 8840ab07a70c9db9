// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves: the AdChoices
// mark of a native ad's layout, which shows the mediated network's own mark.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SASAdChoicesView extends FrameLayout {

    public SASAdChoicesView(Context context) {
        super(context);
    }

    public void setDelegateAdChoiceView(View view) {
        removeAllViews();
        addView(view);
    }
}
