/*
 * Collects a flow that may only emit null: null completes at once with Unit, and any other value
 * throws ClassCastException.
 */
package app.chat.inputarea;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class NullEmitter implements FlowCollector {
    @Override
    public final Object emit(Object value, Continuation continuation) {
        if (value != null) {
            throw new ClassCastException();
        } else {
            return Unit.INSTANCE;
        }
    }
}
