/*
 * Shows one program's detail by hosting an OrangeVodProgramFragment that is built from the int
 * extra "extra_program_id", with -1 when the extra is absent.
 */
package elleria.section.providers.ui.orange_vod;

import android.os.Bundle;

import com.lorveria.R;

import unnamed.BaseActivity;
import unnamed.FragmentTransaction;
import unnamed.OrangeVodProgramFragment;

public class ActivityOrangeVodPrgDetail extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131623937);

		// The fragment is added only on first creation, because after a recreate the fragment
		// manager restores the existing one and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.content, OrangeVodProgramFragment.newInstance(getIntent().getIntExtra("extra_program_id", -1)), null);
			transaction.a();
		}

	}

}
