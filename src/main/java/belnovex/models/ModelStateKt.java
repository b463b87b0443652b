/*
 * Holds only a private log tag constant for the model state code.
 */
package belnovex.models;

public final class ModelStateKt {
    private static final String TAG = "ModelState";
}
