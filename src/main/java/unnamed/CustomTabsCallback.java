/*
 * Binder interface for custom tabs callback events. CallbackStub receives incoming transactions
 * and unpacks each one's arguments from the Parcel in a fixed order. It then calls the matching
 * abstract method and writes a reply. Only requestResult sends data back; the other calls reply
 * with only the no-exception marker.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
  void notifyEvent(String message, Bundle extras);
  
  void notifyMessage(String callbackName, Bundle args);
  
  void notifyNavigation(int navigationEvent, Bundle extras);
  
  void notifyReady(Bundle extras);
  
  void notifyRelation(int relation, Uri requestedOrigin, boolean result, Bundle extras);
  
  Bundle requestResult(String callbackName, Bundle args);
  
  abstract class CallbackStub extends Binder implements CustomTabsCallback {
    public CallbackStub() {
      // Registering the descriptor lets queryLocalInterface return this object directly to callers
      // in the same process.
      attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Reply with the descriptor
      if (code == IBinder.INTERFACE_TRANSACTION) {
        reply.writeString("android.support.customtabs.ICustomTabsCallback");
        return true;
      }
      String text;
      Bundle extras;
      Bundle bundle;
      // Codes 2 to 7 each map to one method; any other code goes to Binder's own handling.
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        case 7:
          // enforceInterface throws if the caller's interface token does not match this
          // descriptor, before any arguments are read.
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          text = data.readString();
          // A nullable Parcelable is sent as an int flag followed by its body; a flag of 0 means
          // null and no body follows.
          if (data.readInt() != 0) {
            bundle = Bundle.CREATOR.createFromParcel(data);
          } else {
            bundle = null;
          } 
          bundle = requestResult(text, bundle);
          reply.writeNoException();
          // The reply uses the same flag scheme: 1 then the bundle, or just 0 when requestResult
          // returns null.
          if (bundle != null) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks the bundle as a return value being written.
            bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          } 
          return true;
        case 6:
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          // Reuses the code variable for the relation value, because the transaction code is no
          // longer needed after the switch.
          code = data.readInt();
          Uri uri;
          if (data.readInt() != 0) {
            uri = Uri.CREATOR.createFromParcel(data);
          } else {
            uri = null;
          } 
          // The boolean travels as an int, and any nonzero value counts as true. The reads must
          // follow the sender's write order of int, Uri, boolean, Bundle.
          boolean result = data.readInt() != 0;
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          } 
          notifyRelation(code, uri, result, extras);
          reply.writeNoException();
          return true;
        case 5:
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          text = data.readString();
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          } 
          notifyEvent(text, extras);
          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          } 
          notifyReady(extras);
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          text = data.readString();
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          } 
          notifyMessage(text, extras);
          reply.writeNoException();
          return true;
        case 2:
          data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
          code = data.readInt();
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          } 
          notifyNavigation(code, extras);
          reply.writeNoException();
          return true;
      } 
    }
  }
}
