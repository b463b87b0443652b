package chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuationP extends ContinuationImpl {
    public String key;
    public Object result;
    public int label;
    public final ChatRepository this$0;

    public ChatRepository owner;

    public StoreContinuationP(ChatRepository chatRepository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags a resume. getMessages is re-entered with this
        // continuation and a null argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getMessages(null, this);
    }
}
