package chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuationA extends ContinuationImpl {
    public String name;
    public Object result;
    public int label;
    public final ChatDataManager this$0;
    public String key;
    public long timeout;

    public StoreContinuationA(ChatDataManager chatDataManager, ContinuationImpl completion) {
        super(completion);
        this.this$0 = chatDataManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags a resume. addTemplate is re-entered with this
        // continuation and null or zero arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.addTemplate(null, 0L, null, this);
    }
}
