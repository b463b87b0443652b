/*
 * Creates one DownloadIndicatorData per composition position and returns that same object on later
 * recompositions. The helper reads the current Android Context from the composition locals and
 * opens a nested replace group. It builds the object only when the remembered slot is empty, so
 * the Context it keeps is the one present on first composition.
 */
package belnovex.models.indicator;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public final class DownloadIndicatorDataKt {
    private static final String TAG = "DownloadIndicatorData";
    private static final long REFRESH_INTERVAL = 1000;
    private static final long STATE_TRANSITION_DELAY = 2000;

    // Called from Kotlin with the composer passed by hand, so not marked @Composable (Kotlin would
    // then add a second composer).
    public static final DownloadIndicatorData rememberDownloadIndicatorData(Composer composer, int changed) {
        composer.startReplaceGroup(461287355);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(461287355, changed, -1, "belnovex.models.indicator.rememberDownloadIndicatorData (DownloadIndicatorData.kt:181)");
        }
        Object localContext = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composer.startReplaceGroup(-818194038);
        Object rememberedValue = composer.rememberedValue();
        // Composer.Empty marks a slot that has never been written; on later passes the stored
        // instance is returned and the freshly read Context goes unused.
        if (rememberedValue == Composer.Companion.getEmpty()) {
            rememberedValue = new DownloadIndicatorData((Context) localContext);
            composer.updateRememberedValue(rememberedValue);
        }
        DownloadIndicatorData downloadIndicatorData = (DownloadIndicatorData) rememberedValue;
        composer.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Groups close in reverse order of opening: the inner remember group ends before tracing
        // stops, and the outer group opened on entry ends last.
        composer.endReplaceGroup();
        return downloadIndicatorData;
    }
}
