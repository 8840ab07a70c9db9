/*
 * Discovers set-top boxes over SSDP. onResult sends one search for the remote-control service
 * target with the given timeout. Each reply whose data mentions the 8080 basic device description
 * becomes a Livebox passed to notifyFound. onFinished stops the discovery.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import java.io.IOException
import elleria.section.remote.library.model.Livebox

internal class LiveboxDiscovery(appContext: Context) : SsdpDiscovery(appContext) {

  @Throws(IOException::class)
  override fun onResult(timeoutMs: Int) {
    NsdLogger.trace()

    // search for Orange set-top boxes
    search(
      SsdpDiscovery.buildSearchTarget(
        "schemas-orange-com",
        "X_OrangeSTBRemoteControl",
        true,
        1
      ), timeoutMs
    )

    NsdLogger.trace()
  }

  override fun onFinished() {
    stop()
  }

  override fun onDeviceFound(host: String, datas: String) {
    if (!TextUtils.isEmpty(datas)
      && datas.containsText("8080/BasicDeviceDescription.xml", true)
    ) {

      // create livebox and notify
      val livebox = Livebox("Livebox", "", host)
      notifyFound(livebox)
    }
  }

  companion object
}
