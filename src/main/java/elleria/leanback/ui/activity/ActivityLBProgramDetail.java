/*
 * Shows detail for one program: on first creation it takes a ProgramLite either from a parcelable
 * extra or from JSON in the launch URI's query parameter, then hosts a ProgramDetailFragment in
 * the content view; with no program it closes.
 */
package elleria.leanback.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import elleria.library.model.gson.program.ProgramLite;

import unnamed.BaseActivity;
import unnamed.ProgramDetailFragment;
import com.google.gson.Gson;

public class ActivityLBProgramDetail extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // After recreation the fragment manager restores the existing fragment, so replacing it again
    // would rebuild the screen needlessly.
    if (savedInstanceState == null) {
      ProgramLite program = null;

      if (getIntent().hasExtra("extra_programlite")) {
        program = getIntent().getParcelableExtra("extra_programlite");
      } else if (getIntent() != null && getIntent().getData() != null) {
        final String json = getIntent().getData().getQueryParameter("extra_programlite_gson");
        if (!TextUtils.isEmpty(json)) {
          program = new Gson().fromJson(json, ProgramLite.class);
        }
      }

      if (program != null) {
        getSupportFragmentManager().beginTransaction()
            .replace(android.R.id.content, ProgramDetailFragment.newInstance(program))
            .commit();
      } else {
        finish();
      }
    }
  }
}
