/*
 * Supplies the bodies of two composable slots through one Function2, and the kind field picks the
 * branch. Kind 0 draws the top bar: an enter-always scroll behavior, a shared title lambda, and an
 * actions row that gets the navigation controller, a flag state and the context. Kind 1 draws a
 * confirm text button. Its click handler is a PatternActions built from the context and both
 * states, and it is remembered across recompositions. Both branches skip their work when Compose
 * reports unchanged input and allows skipping.
 */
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
    /**
     * Holds isDownloading for kind 0 and the import-text state for kind 1.
     */
    public final MutableState flag;
    public final Context context;

    public AppShellContent(NavController navController, MutableState isDownloading, Context context) {
        this.kind = 0;
        this.payload = navController;
        this.flag = isDownloading;
        this.context = context;
    }

    /**
     * Parameter order differs from field order. importText goes to flag and showImportDialog goes
     * to payload, which is what the kind 1 branch reads back.
     */
    public AppShellContent(Context context, MutableState importText, MutableState showImportDialog) {
        this.kind = 1;
        this.context = context;
        this.flag = importText;
        this.payload = showImportDialog;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The low two bits equal 2 only when the caller reports that nothing changed. With
                // getSkipping true, the whole body is skipped; otherwise it runs.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1103967924, changed, -1, "belnovex.commonUI.AppShell.<anonymous> (AppShell.kt:33)");
                    }
                    int defaultsStable = TopAppBarDefaults.$stable;
                    // The mask 15 sets bits 0 to 3, so all four null arguments take the callee's
                    // defaults.
                    TopAppBarScrollBehavior scrollBehavior = TopAppBarDefaults.INSTANCE.enterAlwaysScrollBehavior(null, null, null, null, composer, defaultsStable << 12, 15);
                    // rememberComposableLambda keeps one actions lambda across recompositions
                    // while handing it the current navigation controller, flag and context.
                    final NavController navController = (NavController) this.payload;
                    final MutableState isDownloading = this.flag;
                    final Context actionsContext = this.context;
                    Function3 topAppBarActions = (scope, actionsComposer, actionsChanged) -> {
                        TopAppBarActionsKt.TopAppBarActions((RowScope) scope, navController, isDownloading, actionsContext, (Composer) actionsComposer, ((Number) actionsChanged).intValue());
                        return Unit.INSTANCE;
                    };
                    // The final mask 118 sets bits 1, 2, 4, 5 and 6, which are exactly the null
                    // and 0.0f placeholders. Those take defaults, while title, actions and
                    // scrollBehavior are passed through.
                    ComposeBridgesKt.TopAppBar_GHTll3U((Function2) AppShellLambdas.appTitle, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-1626942917, true, topAppBarActions, composer, 54), 0.0f, null, null, scrollBehavior, composer, 3078, 118);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Every kind other than 0 lands here, and the constructors only produce 0 and 1.
            default:
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Number) changedArg).intValue();
                if ((changed2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1610383118, changed2, -1, "belnovex.settings.data.PreferenceExportImport.<anonymous> (PreferenceExportImport.kt:116)");
                    }
                    Context context = this.context;
                    composer2.startReplaceGroup(1382910865);
                    // changedInstance compares the context by identity with the one from the last
                    // composition.
                    boolean contextChanged = composer2.changedInstance(context);
                    Object onConfirm = composer2.rememberedValue();
                    // The handler is rebuilt only on a new context instance or an empty
                    // first-composition slot. Replacing either MutableState would not rebuild it,
                    // because only the context is checked.
                    if (contextChanged || onConfirm == Composer.Companion.getEmpty()) {
                        onConfirm = new PatternActions(this.context, this.flag, (MutableState) this.payload, 4);
                        composer2.updateRememberedValue(onConfirm);
                    }
                    composer2.endReplaceGroup();
                    // The mask 510 sets bits 1 to 8, which default modifier through interaction
                    // source. Only the click handler and the confirm label are real arguments.
                    ButtonKt.TextButton((Function0) onConfirm, null, false, null, null, null, null, null, null, ExportImportStrings.confirmButtonText, composer2, 805306368, 510);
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
