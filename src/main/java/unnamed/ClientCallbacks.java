/*
 * Binder-style callbacks told when a client session opens or closes, with its paths.
 */
package unnamed;

import android.os.IInterface;

public interface ClientCallbacks extends IInterface {
  void onSessionOpened(ClientSession session, String[] sessionPaths);
  void onSessionClosed(ClientSession session, String[] sessionPaths);
}
