package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface; only reportWithExtras declares RemoteException.
 */
public interface ReportingService extends IInterface {
    void report(CallbackPayload payload);

    boolean reportWithExtras(CallbackPayload payload, String androidPackage, String certificate) throws RemoteException;
}
