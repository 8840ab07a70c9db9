/*
 * Ends widget configuration at once: it returns RESULT_OK with the launching intent and finishes
 * without showing anything.
 */
package elleria.widgets.ui;

import android.app.Activity;
import android.os.Bundle;

import unnamed.BaseActivity;

public class WidgetConfigurActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setResult(Activity.RESULT_OK, getIntent());

    finish();
  }
}
