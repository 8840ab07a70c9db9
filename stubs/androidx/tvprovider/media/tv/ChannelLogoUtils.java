// Stand-in for androidx.tvprovider (ChannelLogoUtils), which no registry serves: copies a logo image
// into the channel's logo of the system's TV provider, through the ContentResolver, as the real library does.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    /** False when the logo could not be read or written. */
    public static boolean storeChannelLogo(Context context, long channelId, Uri logoUri) {
        Uri target = TvContractCompat.buildChannelLogoUri(channelId);
        try (InputStream in = context.getContentResolver().openInputStream(logoUri);
             OutputStream out = context.getContentResolver().openOutputStream(target)) {
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
