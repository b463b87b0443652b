/*
 * Packs three click handlers into one Function0, where kind picks the handler and first and second
 * carry its inputs, whose types depend on kind; every branch returns Unit.
 */
package app.chat.inputarea;

import android.net.Uri;

import androidx.compose.runtime.MutableState;

import app.chat.toolbar.SearchState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClickActions implements Function0 {

    /**
     * Holds a Function1 for kind 0, a SearchState for kind 1 and a MutableState otherwise; invoke
     * casts it per kind, so a mismatched type throws ClassCastException.
     */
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
                Function1 callback = (Function1) this.first;
                Uri uri = (Uri) this.second;
                callback.invoke(uri);
                unit = Unit.INSTANCE;

                break;
            }
            case 1: {
                SearchState state = (SearchState)this.first;
                state.onClear.invoke();

                Function0 onQuerySubmit = (Function0)this.second;
                onQuerySubmit.invoke();

                unit = Unit.INSTANCE;
                break;
            }
            // Any kind other than 0 and 1 lands here, so for example kind 2 or -1 sets both states
            // to null.
            default: {

                MutableState mediaUri = (MutableState)this.first;
                mediaUri.setValue(null);

                MutableState contentType = (MutableState)this.second;
                contentType.setValue(null);

                unit = Unit.INSTANCE;
            }
        }

        return unit;
    }
}
