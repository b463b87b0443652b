package app.chat.inputarea;

import android.net.Uri;

import androidx.compose.runtime.MutableState;

import app.chat.toolbar.SearchState;

import i2.p_2;

import v2.ComposeNodeFactory;
import v2.c_2;

/**
 * The types held in first and second depend on kind. A mismatched pair throws ClassCastException
 * when invoked.
 */
public final class ClickActions implements ComposeNodeFactory {

    public final Object first;

    public final Object second;

    public final int kind;

    public ClickActions(int kind, Object first, Object second) {

        super();

        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {

        Object unit = null;
        switch (this.kind) {
            case 0: {
                c_2 callback = (c_2) this.first;
                Uri uri = (Uri) this.second;
                callback.invoke(uri);
                unit = p_2.a;

                break;
            }
            case 1: {
                SearchState state = (SearchState)this.first;
                // The search is cleared before the submit callback runs.
                state.onClear.invoke();

                ComposeNodeFactory onQuerySubmit = (ComposeNodeFactory)this.second;
                onQuerySubmit.invoke();

                unit = p_2.a;
                break;
            }
            default: {

                // Clears the media URI and its content type together, so one is never left set
                // without the other.
                MutableState mediaUri = (MutableState)this.first;
                mediaUri.setValue(null);

                MutableState contentType = (MutableState)this.second;
                contentType.setValue(null);

                unit = p_2.a;
            }
        }

        return unit;
    }
}
