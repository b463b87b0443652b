package app.chat;

import androidx.lifecycle.O_2;

import coroutine.dispatch.DispatcherHolder;

import scope.ChatScope;

import coroutine.core.CoroutineBuildersKt;

import java.util.HashMap;

import belnovex.models.ModelManager;

public final class ResponseCompleteHandler implements ModelManager.ResponseCompleteListener {

    public final ChatViewModel viewModel;

    public ResponseCompleteHandler(ChatViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponseComplete(HashMap renderData) {
        ChatViewModel viewModel = this.viewModel;
        ChatScope scope = O_2.i(viewModel);
        // The state update is not done on the callback's thread; it is launched in the view
        // model's scope on DispatcherHolder.dispatcher.
        CoroutineBuildersKt.launch(scope, DispatcherHolder.dispatcher, new ResponseCompleteLambda(viewModel, renderData, null), 2);
    }
}
