/*
 * Resume point for ChatViewModel.loadModel, which it calls again with itself after saving the
 * result.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {

    public ChatViewModel savedViewModel;
    public final ChatViewModel viewModel;
    public int label;
    public Object result;

    public ViewModelContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit of label is set, and the lower bits keep their value.
        label |= Integer.MIN_VALUE;
        return viewModel.loadModel(this);
    }
}
