package chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messages.MsgItem;

public final class StoreContinuationQ extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChatRepository this$0;
    public MsgItem value;

    public StoreContinuationQ(ChatRepository chatRepository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags a resume. saveMessage is re-entered with this
        // continuation and null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveMessage(null, null, this);
    }
}
