/*
 * Composable bodies for the search settings header: kind 0 shows the search_settings string as
 * text and any other kind shows the search_24 icon with the description "Search". Both follow the
 * same pattern of skip check, optional tracing and a single call, then return Unit. The two static
 * instances carry no state besides kind.
 */
package app.settings.ui;

import app.compose.ComposeBridgesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import belnovex.R;

public final class SearchOptionLambda implements Function2 {
    /**
     * SearchOptionLambdas wraps FIRST and SECOND under the same keys their trace events use.
     */
    public static final SearchOptionLambda FIRST = new SearchOptionLambda(0);
    public static final SearchOptionLambda SECOND = new SearchOptionLambda(1);
    public final int kind;

    public SearchOptionLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        switch (kind) {
            case 0:
                // Skips when the low two bits of changed equal 2 and the composer can skip;
                // otherwise the string resource is resolved and drawn again.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1821795360, changed, -1, "belnovex.settings.general.ComposableSingletons$SearchableProcessingOptionsListKt.lambda-1.<anonymous> (SearchableProcessingOptionsList.kt:56)");
                    }
                    ComposeBridgesKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.search_settings, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return unit;
                }
                // skipToGroupEnd keeps the composer's position in step when the body is not run.
                composer.skipToGroupEnd();
                return unit;
            default:
                // Same skip rule as kind 0, applied to the icon body.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1000893343, changed, -1, "belnovex.settings.general.ComposableSingletons$SearchableProcessingOptionsListKt.lambda-2.<anonymous> (SearchableProcessingOptionsList.kt:58)");
                    }
                    ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(R.drawable.search_24, composer, 0), "Search", null, 0L, composer, 48, 12);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return unit;
                }
                composer.skipToGroupEnd();
                return unit;
        }
    }
}
