package B1;

import F1.m_2;

import java.io.File;

public final class a_2 implements b_2 {
    public final boolean a;

    public a_2(boolean includeModified) {
        this.a = includeModified;
    }

    @Override
    public final String a(Object value, m_2 keyScope) {
        // Non-File values throw ClassCastException; with the flag set, rewriting the file changes
        // the key.
        File file = (File) value;
        if (this.a) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
