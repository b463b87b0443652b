/*
 * Resume point for a suspending MessageManager.loadHistory call: it stores the incoming result and
 * calls loadHistory again with a null first argument and itself as the continuation.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.messages.MessageManager;

public final class ReplyContinuation extends ContinuationImpl {

    public MessageManager savedEngine;
    public String prompt;
    public final MessageManager engine;
    public int label;
    public Object result;

    public ReplyContinuation(MessageManager engine, ContinuationImpl completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its lower bits before handing this object back.
        label |= Integer.MIN_VALUE;
        return engine.loadHistory(null, this);
    }
}
