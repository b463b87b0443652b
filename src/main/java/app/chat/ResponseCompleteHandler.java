package app.chat;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.HashMap;

import belnovex.models.ModelManager;

public final class ResponseCompleteHandler implements ModelManager.ResponseCompleteListener {

    public final ChatViewModel viewModel;

    public ResponseCompleteHandler(ChatViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponseComplete(HashMap benchmarks) {
        ChatViewModel viewModel = this.viewModel;
        CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
        // The state update is not done on the callback's thread; it is launched in the view
        // model's scope on the main dispatcher.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ResponseCompleteLambda(viewModel, benchmarks, null));
    }
}
