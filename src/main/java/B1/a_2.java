package B1;

import coil.key.Keyer;
import coil.request.Options;

import java.io.File;

public final class a_2 implements Keyer {
    public final boolean a;

    public a_2(boolean includeModified) {
        this.a = includeModified;
    }

    @Override
    public final String key(Object value, Options keyScope) {
        // Non-File values throw ClassCastException; with the flag set, rewriting the file changes
        // the key.
        File file = (File) value;
        if (this.a) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
