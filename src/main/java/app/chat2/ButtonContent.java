/*
 * Supplies three small composable button bodies, chosen by kind, that each act on one
 * MutableState. Kind 0 is a dismiss text button. Kind 1 is a clear icon button shown only while
 * the string state is non-empty. Every other kind is an export/import dismiss text button. Each
 * click handler is a StateSetterLambda over the state, created once and stored in the composition
 * so recompositions reuse it.
 */
package app.chat2;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import audiosettings.ClearIconKt;

import kotlin.Unit;

import belnovex.settings.data.ExportImportStrings;

import belnovex.settings.masking.StateSetterLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ButtonContent implements Function2 {
    public final int kind;
    /**
     * The only state every branch reads. Kind 1 casts its value to String, so there it must hold a
     * non-null String.
     */
    public final MutableState state;

    public ButtonContent(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Low bits equal to 2 plus getSkipping mean unchanged input, so skipToGroupEnd
                // reuses the previous output.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1780891065, intValue, -1, "belnovex.chat.templateScreen.TemplateScreen.<anonymous> (TemplateScreen.kt:122)");
                    }
                    composer.startReplaceGroup(1227148919);
                    Object objRememberedValue = composer.rememberedValue();
                    // This remember has no key. Once stored, the handler stays even if a different
                    // state object is passed in later, because nothing here compares it.
                    if (objRememberedValue == Composer.Companion.getEmpty()) {
                        objRememberedValue = new StateSetterLambda(this.state, 5);
                        composer.updateRememberedValue(objRememberedValue);
                    }
                    composer.endReplaceGroup();
                    // TextButton's mask 510 defaults bits 1 to 8, leaving only the click handler
                    // and the shared dismiss label from ComposableSingletons as real arguments.
                    ButtonKt.TextButton((Function0) objRememberedValue, null, false, null, null, null, null, null, null, (Function3) ComposableSingletons.dismissButtonLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-574011820, intValue2, -1, "belnovex.settings.audio.LanguageSelectorDialog.<anonymous>.<anonymous>.<anonymous> (LanguageSelectorDialog.kt:87)");
                    }
                    // With an empty string, neither the group nor the button is emitted, so the
                    // icon disappears once the text is cleared.
                    if (((String) this.state.getValue()).length() > 0) {
                        MutableState mutableState = this.state;
                        // The replace group wraps the conditional remember so the slot table stays
                        // aligned whether or not this branch runs.
                        composer2.startReplaceGroup(1143268373);
                        Object objRememberedValue2 = composer2.rememberedValue();
                        if (objRememberedValue2 == Composer.Companion.getEmpty()) {
                            objRememberedValue2 = new StateSetterLambda(mutableState, 9);
                            composer2.updateRememberedValue(objRememberedValue2);
                        }
                        Function0 onClick = (Function0) objRememberedValue2;
                        composer2.endReplaceGroup();
                        // Mask 30 sets bits 1 to 4, defaulting modifier, enabled, colors and
                        // interaction source; the icon content comes from ClearIconKt.
                        IconButtonKt.IconButton(onClick, null, false, null, null, ClearIconKt.clearIcon, composer2, 196614, 30);
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Reached for kind 2 and any other kind besides 0 and 1.
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if ((intValue3 & 3) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2098430224, intValue3, -1, "belnovex.settings.data.PreferenceExportImport.<anonymous> (PreferenceExportImport.kt:139)");
                    }
                    composer3.startReplaceGroup(1382942374);
                    Object objRememberedValue3 = composer3.rememberedValue();
                    if (objRememberedValue3 == Composer.Companion.getEmpty()) {
                        objRememberedValue3 = new StateSetterLambda(this.state, 12);
                        composer3.updateRememberedValue(objRememberedValue3);
                    }
                    composer3.endReplaceGroup();
                    // The label comes from ExportImportStrings rather than the template screen's
                    // dismiss label; otherwise this is built like kind 0.
                    ButtonKt.TextButton((Function0) objRememberedValue3, null, false, null, null, null, null, null, null, ExportImportStrings.dismissButtonText, composer3, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
