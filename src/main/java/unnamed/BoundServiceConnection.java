/*
 * Forwards service connect and disconnect callbacks to the owning holder. Each callback is logged
 * through the owner's logger and then handed to the owner's post as a runnable. The actual
 * handling therefore runs wherever post schedules it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BoundServiceConnection implements ServiceConnection {
   final ServiceHolder owner;

   BoundServiceConnection(ServiceHolder b) {
      this.owner = b;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      this.owner.logger.debug("ServiceConnectionImpl.onServiceConnected(%s)", new Object[]{className});
      this.owner.post(new ConnectedRunnable(this,service));
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.owner.logger.debug("ServiceConnectionImpl.onServiceDisconnected(%s)", new Object[]{className});
      this.owner.post(new DisconnectedRunnable(this));
   }
}
