/*
 * Declares the application class, an empty Application subclass with no startup logic of its own.
 */
package belnovex;

import android.app.Application;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class BelnoVex extends Application {
}
