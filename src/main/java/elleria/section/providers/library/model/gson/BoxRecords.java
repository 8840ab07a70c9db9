/*
 * Gson-mapped container that holds a list of BoxRecord entries read from the JSON key "records",
 * on top of the state BaseRecord keeps.
 */
package elleria.section.providers.library.model.gson;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import unnamed.BaseRecord;
import unnamed.BoxRecord;

@Keep
public class BoxRecords extends BaseRecord {

	@SerializedName("records")
	public ArrayList<BoxRecord> Records;

	public BoxRecords(Parcel in) {
		super(in);
	}

}
