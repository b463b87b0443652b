package chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuationH extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChatDataManager this$0;

    public ChatRepository owner;

    public StoreContinuationH(ChatDataManager chatDataManager, ContinuationImpl completion) {
        super(completion);
        this.this$0 = chatDataManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags a resume. recoverDatabase is re-entered with this
        // continuation and a null argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.recoverDatabase(null, this);
    }
}
