package belnovex.models.download.status;

public final class ModelStatusManagerKt {
    /**
     * Log tag for this file. Keep it distinct so log filters stay separate.
     */
    private static final String TAG = "ModelStatusManager";
}
