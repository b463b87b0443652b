/*
 * Coroutine body that runs after the model reports a finished response. It marks the UI state as
 * no longer generating, clears the separate generating flow and the input helper's flag, then logs
 * the benchmark map.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import android.util.Log;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;

public final class ResponseCompleteLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final HashMap benchmarks;
    public final ChatViewModel viewModel;

    public ResponseCompleteLambda(ChatViewModel viewModel, HashMap benchmarks, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.benchmarks = benchmarks;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new ResponseCompleteLambda(viewModel, benchmarks, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ResponseCompleteLambda) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ChatViewModel viewModel = this.viewModel;
        // Compare-and-set loop that writes a copy of the current state with the third argument
        // false and every other field kept, but only if no other writer changed the state in
        // between; otherwise it rereads and retries.
        while (true) {
            MutableStateFlow flow = viewModel._uiState;
            Object current = flow.getValue();
            ChatUiState state = (ChatUiState) current;
            if (flow.compareAndSet(current, state.copy(state.getMessages(), state.getUserInput(), false, state.getErrorMsg(), state.isAudioEnabled(), state.isImgEnabled(), state.getAttachment(), state.getRequestInputFocus())))
                break;
        }
        viewModel._isGenerating.setValue(Boolean.FALSE);
        viewModel.userInputHelper.setGenerating(false);
        // The benchmarks map is printed through its toString, so a null map logs as the word null.
        Log.d("ChatViewModel", "Response complete, benchmarks: " + benchmarks);
        return Unit.INSTANCE;
    }
}
