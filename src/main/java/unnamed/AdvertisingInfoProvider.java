/*
 * Keeps one shared provider that looks up the advertising ID and the limit-ad-tracking flag on a
 * background thread, and serves bundled assets by copying them from the class path into a private
 * cache directory kept per version. getInstance creates the provider once and starts the lookup;
 * the getters return null and false until that thread finishes, and keep those values if it fails.
 * Asset access runs openResource, then openAsset, then getCachedAssetUri, which writes the file
 * once and returns a file URI to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AdvertisingInfoProvider {

    private static AdvertisingInfoProvider instance;

    public final Context context;

    /**
     * Static, so the ID is shared through any reference; it stays null until the background lookup
     * sets it.
     */
    public static String advertisingId;

    private boolean limitAdTracking = false;

    private AdvertisingInfoProvider(Activity activity) {
        this.context = activity.getApplicationContext();
        // The lookup runs off the calling thread; any exception is printed and leaves both values
        // at their defaults.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient2.AdvertisingIdInfo advertisingIdInfo = AdvertisingIdClient2.getAdvertisingIdInfo(AdvertisingInfoProvider.this.context);
                    advertisingId = advertisingIdInfo.getId();
                    limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * The activity is used only on the first call; later calls return the existing provider and
     * ignore their argument.
     */
    public static AdvertisingInfoProvider getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdvertisingInfoProvider(activity);
        }
        return instance;
    }

    public String getVersion() {
        return "2.2.11.3";
    }

    public static InputStream openResource(
            String resourceName) {
        // Returns null when the class loader finds no such resource.
        return AssetAnchor.class.getClassLoader().getResourceAsStream(resourceName);
    }

    public InputStream openAsset(String assetPath) throws IOException {
        InputStream stream = openResource("assets/" + assetPath);
        if (stream == null) {
            throw new IOException("'" + assetPath + "' resource missing.");
        }
        return stream;
    }

    protected File getCacheDirectory() {
        String dirName = "stickyads";
        // Dots in the version become hyphens, so each version gets its own cache subdirectory and
        // files cached under another version are not reused.
        String versionDirName = new String(getVersion()).replace('.', '-');
        File cacheDirectory = new File(context.getDir(dirName, Context.MODE_PRIVATE), versionDirName);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir();
        }
        return cacheDirectory;
    }

    public boolean isCacheable(String assetPath) {
        return true;
    }

    public String getCachedAssetUri(String assetPath) throws IOException {
        File cacheFile = new File(getCacheDirectory(), assetPath);
        // A zero-length file counts as absent, so an empty copy is written again on the next call;
        // mkdirs covers asset paths that contain subfolders.
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            cacheFile.getParentFile().mkdirs();
            StreamUtils.copyStream(openAsset(assetPath), new FileOutputStream(cacheFile));
        }
        return "file://" + cacheFile.getAbsolutePath();
    }

}
