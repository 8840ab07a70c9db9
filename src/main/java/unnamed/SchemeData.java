/*
 * Holds a DRM scheme's UUID, its data bytes and whether secure decryption is required; the array
 * is stored as passed, not copied.
 */
package unnamed;

import java.util.UUID;

public final class SchemeData implements DrmData {

  public final UUID uuid;

  public final byte[] data;

  public final boolean requiresSecureDecryption;

  public SchemeData(UUID uuid, byte[] data, boolean requiresSecureDecryption) {
    this.uuid = uuid;
    this.data = data;
    this.requiresSecureDecryption = requiresSecureDecryption;
  }

}
