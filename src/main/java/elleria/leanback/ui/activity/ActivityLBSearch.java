/*
 * Screen that, after the base setup, only inflates a layout given by a raw resource identifier.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;

import unnamed.BaseActivity;

public class ActivityLBSearch extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131624222);
  }
}
