package app.chat.indicator;

import app.compose.ComposeBridgesKt;

import android.content.Context;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.navigation.NavController;

import kotlin.Unit;

import belnovex.settings.data.ExportImportStrings;

import belnovex.settings.masking.PatternActions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Composable content for two screens. The constructor used fixes the kind and what payload holds:
 * a NavController for kind 0, a MutableState for kind 1. The casts in invoke rely on that
 * pairing.
 */
public final class AppShellContent implements Function2 {
    public final int kind;
    public final Object payload;
    public final MutableState flag;
    public final Context context;

    public AppShellContent(NavController indicatorModifier, MutableState mutableState, Context context) {
        this.kind = 0;
        this.payload = indicatorModifier;
        this.flag = mutableState;
        this.context = context;
    }

    public AppShellContent(Context context, MutableState mutableState, MutableState mutableState2) {
        this.kind = 1;
        this.context = context;
        this.flag = mutableState;
        this.payload = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // The low two bits of the change mask are 2 when no input changed. Only then, and
                // if the composer allows skipping, is the body skipped.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1103967924, intValue, -1, "belnovex.commonUI.AppShell.<anonymous> (AppShell.kt:33)");
                    }
                    int i = TopAppBarDefaults.$stable;
                    // The top bar scrolls away as content scrolls and comes back on any reverse
                    // scroll.
                    TopAppBarScrollBehavior topAppBarScrollBehaviorEnterAlwaysScrollBehavior = TopAppBarDefaults.INSTANCE.enterAlwaysScrollBehavior(null, null, null, null, composer, i << 12, 15);
                    // rememberComposableLambda keeps one actions lambda across recompositions
                    // while handing it the current modifier, flag and context.
                    final NavController navController = (NavController) this.payload;
                    final MutableState isDownloading = this.flag;
                    final Context actionsContext = this.context;
                    Function3 topAppBarActions = (scope, actionsComposer, actionsChanged) -> {
                        TopAppBarActionsKt.TopAppBarActions((RowScope) scope, navController, isDownloading, actionsContext, (Composer) actionsComposer, ((Number) actionsChanged).intValue());
                        return Unit.INSTANCE;
                    };
                    ComposeBridgesKt.TopAppBar_GHTll3U((Function2) AppShellLambdas.appTitle, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-1626942917, true, topAppBarActions, composer, 54), 0.0f, null, null, topAppBarScrollBehaviorEnterAlwaysScrollBehavior, composer, 3078, 118);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1610383118, intValue2, -1, "belnovex.settings.data.PreferenceExportImport.<anonymous> (PreferenceExportImport.kt:116)");
                    }
                    Context context = this.context;
                    composer2.startReplaceGroup(1382910865);
                    // The confirm handler is rebuilt only when a different Context instance
                    // arrives. New flag or payload state objects alone keep the earlier handler
                    // and the states it captured.
                    boolean zChangedInstance = composer2.changedInstance(context);
                    Object objRememberedValue = composer2.rememberedValue();
                    if (zChangedInstance || objRememberedValue == Composer.Companion.getEmpty()) {
                        objRememberedValue = new PatternActions(this.context, this.flag, (MutableState) this.payload, 4);
                        composer2.updateRememberedValue(objRememberedValue);
                    }
                    composer2.endReplaceGroup();
                    ButtonKt.TextButton((Function0) objRememberedValue, null, false, null, null, null, null, null, null, ExportImportStrings.confirmButtonText, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
