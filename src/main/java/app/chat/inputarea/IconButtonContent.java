/*
 * Renders the input box's icon button as a composable block invoked with a composer and a boxed
 * changed mask. When showCommands is false it remembers an onClick callback built from userInput
 * and attachmentsState and passes it, with the shared InputBoxComposables.inputBoxIcon as content,
 * to IconButton; when true it emits nothing. Tracing brackets the body only while a trace is in
 * progress.
 */
package app.chat.inputarea;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;

import belnovex.settings.masking.SettingsCallbacks;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonContent implements Function2 {

    public final boolean showCommands;

    public final UserInputState userInput;

    public final State attachmentsState;

    public IconButtonContent(boolean showCommands, UserInputState userInput, State attachmentsState) {

        super();

        this.showCommands = showCommands;
        this.userInput = userInput;
        this.attachmentsState = attachmentsState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();

        // The body is skipped only when the low two mask bits equal 2 and the composer allows
        // skipping: a mask of 6 gives 6 & 3 = 2 and may skip, while 7 gives 3 and always runs.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1211657040, changedFlags, -1, "belnovex.chat.chatScreen.userInputArea.InputBox.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InputBox.kt:134)");

            }

            boolean flag = this.showCommands;


            if(!flag) {

                // This replace group must be closed by endReplaceGroup before IconButton is
                // emitted, keeping the remembered slot inside this keyed group.
                composer.startReplaceGroup(1433701030);

                UserInputState userInput = this.userInput;
                boolean changedInstance = composer.changedInstance(userInput);

                State attachmentsState = this.attachmentsState;
                boolean changed = changedInstance | composer.changed(attachmentsState);
                Object remembered = composer.rememberedValue();

                // The callback is rebuilt only when the userInput instance or attachmentsState changes,
                // or when nothing has been remembered yet. Otherwise IconButton receives the same
                // onClick object and can skip recomposing.
                if (changed || remembered == Composer.Companion.getEmpty()) {

                    // Kind 5 and both captured values go to SettingsCallbacks, which is cast to
                    // Function0 below, so it must implement that interface.
                    remembered = new SettingsCallbacks(
                            5,
                            userInput,
                            attachmentsState
                    );

                    composer.updateRememberedValue(remembered);
                }

                Function0 onClick = (Function0) remembered;

                composer.endReplaceGroup();

                boolean enabled = false;

                IconButtonKt.IconButton(onClick, null, enabled, null, null, (Function2) InputBoxComposables.inputBoxIcon, composer, 196608, 30);
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
        return Unit.INSTANCE;
    }
}
