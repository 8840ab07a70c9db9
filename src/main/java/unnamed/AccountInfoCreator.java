/*
 * Rebuilds an AccountRequest from a parcel stored as a run of headered fields. The object header
 * gives the end position. The loop then dispatches each field by id: 1 and 2 are ints, 3 is a
 * string, 4 is an Account, and any other id is skipped. Fields missing from the parcel keep their
 * defaults of 0 or null.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateObjectHeader(parcel);
    int firstValue = 0;
    int secondValue = 0;
    String text = null;
    Account account = null;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      // If a field id appears more than once, each occurrence overwrites the previous one, so the
      // last value wins.
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              ParcelReader.skipUnknownField(parcel, header);
              continue;
            } 
            account = ParcelReader.createParcelable(parcel, header, Account.CREATOR);
            continue;
          } 
          text = ParcelReader.createString(parcel, header);
          continue;
        } 
        secondValue = ParcelReader.readInt(parcel, header);
        continue;
      } 
      firstValue = ParcelReader.readInt(parcel, header);
    } 
    // Runs once the loop has reached or passed the end position from the header.
    ParcelReader.ensureAtEnd(parcel, end);
    return new AccountRequest(firstValue, secondValue, text, account);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return new AccountRequest[size];
  }
}
