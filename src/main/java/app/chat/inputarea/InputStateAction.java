/*
 * Performs one of two edits on a UserInputState when invoked as a Function0, with kind choosing
 * the edit: kind 0 merges the draft into the text, and any other kind restores text from the undo
 * stack.
 */
package app.chat.inputarea;

import androidx.compose.runtime.MutableState;

import kotlin.collections.ArrayDeque;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class InputStateAction implements Function0 {

    public final int kind;

    public final UserInputState userInput;

    /**
     * userInput comes before kind in this constructor.
     */
    public InputStateAction(UserInputState userInput, int kind) {
        this.kind = kind;
        this.userInput = userInput;
    }

    @Override
    public final Object invoke() {

        Object unit = null;
        switch (this.kind) {
            case 0: {
                UserInputState userInput = this.userInput;
                MutableState draftState = userInput.draftState;
                CharSequence seq = (CharSequence) draftState.getValue();
                // An empty draft leaves both states unchanged; text "Hi " with draft "you" becomes
                // "Hi you" and the draft becomes empty.
                if (seq.length() > 0) {
                    MutableState textState = userInput.textState;


                    Object value = textState.getValue();
                    Object draft = draftState.getValue();

                    // Append the draft to the text and clear the draft
                    textState.setValue("" + value + draft);
                    draftState.setValue("");
                }
                unit = Unit.INSTANCE;

                break;
            }

            default: {
                UserInputState userInput = this.userInput;
                ArrayDeque<String> undoStack = userInput.undoStack;
                // removeFirst takes the head of the deque; an empty stack leaves the text as it
                // is.
                if (!undoStack.isEmpty()) {
                    userInput.textState.setValue(undoStack.removeFirst());
                }
                unit = Unit.INSTANCE;
            }
        }

        return unit;
    }
}
