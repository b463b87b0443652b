/*
 * Coroutine body that asks the model manager for a ghost-text completion of the prompt. The prompt
 * is wrapped in a fixed instruction, and the output goes to a progress handler built from the raw
 * prompt and the view model.
 */
package app.chat;

import android.util.Log;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import belnovex.models.ModelManager;

import kotlin.jvm.functions.Function2;

public final class GhostTextLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String prompt;
    public final ChatViewModel viewModel;

    public GhostTextLambda(ChatViewModel viewModel, String prompt, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.prompt = prompt;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new GhostTextLambda(viewModel, prompt, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((GhostTextLambda) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String prompt = this.prompt;
        // A failed resume result is rethrown here, outside the try block, so the catch below does
        // not log it.
        ResultKt.throwOnFailure(result);
        try {
            String ghostPrompt = "Complete this sentence: " + prompt;
            GenerateProgressHandler progressHandler = new GenerateProgressHandler(prompt, viewModel);
            ModelManager.INSTANCE.generateGhostText(ghostPrompt, progressHandler);
        } catch (Exception e) {
            Log.e("ChatViewModel", "Error generating ghost text", e);
        }
        return Unit.INSTANCE;
    }
}
