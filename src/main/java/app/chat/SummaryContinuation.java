/*
 * Resume point for MessageManager.ensureTemplate: it records the incoming result and calls
 * ensureTemplate again with a null first argument and itself as the continuation.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.messages.MessageManager;

public final class SummaryContinuation extends ContinuationImpl {

    public final MessageManager engine;
    public int label;
    public String pendingText;
    public Object result;

    public SummaryContinuation(MessageManager engine, ContinuationImpl completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves the state bits below it untouched.
        this.label |= Integer.MIN_VALUE;
        return engine.ensureTemplate(null, this);
    }
}
