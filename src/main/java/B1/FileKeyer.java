/*
 * Builds a Coil cache key from a File's path, appending the last-modified time when
 * includeModified is set so an edited file at the same path gets a new key.
 */
package B1;

import coil.key.Keyer;
import coil.request.Options;

import java.io.File;

public final class FileKeyer implements Keyer {
    public final boolean includeModified;

    public FileKeyer(boolean includeModified) {
        this.includeModified = includeModified;
    }

    @Override
    public final String key(Object value, Options options) {
        File file = (File) value;
        if (this.includeModified) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
