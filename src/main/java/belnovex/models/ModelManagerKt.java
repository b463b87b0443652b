/*
 * Holds only a private log tag constant for the model manager code.
 */
package belnovex.models;

public final class ModelManagerKt {
    private static final String TAG = "ModelManager";
}
