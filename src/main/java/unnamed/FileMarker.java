/*
 * Uses an empty file named markerName inside cacheDir's directory as a lasting flag: create makes
 * it, exists2 tests it and delete2 removes it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class FileMarker {
    private final String markerName;
    private final FileDirectory cacheDir;

    public FileMarker(String markerName, FileDirectory cacheDir) {
        this.markerName = markerName;
        this.cacheDir = cacheDir;
    }

    private File getMarkerFile() {
        return new File(cacheDir.getDirectory(), markerName);
    }

    public boolean create() {
        try {
            // createNewFile gives false when the file already exists, and an IOException is logged
            // and also gives false.
            return getMarkerFile().createNewFile();
        } catch (IOException e) {
            Logger.get().error("Error creating marker: " + markerName, e);
            return false;
        }
    }

    public boolean exists2() {
        return getMarkerFile().exists();
    }

    public boolean delete2() {
        return getMarkerFile().delete();
    }
}
