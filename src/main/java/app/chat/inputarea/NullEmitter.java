package app.chat.inputarea;

import I2.i;

import i2.p_2;

import coroutine.context.c_2;

public final class NullEmitter implements i {
    @Override
    public final Object emit(Object value, c_2 continuation) {
        // Accepts only null. Any non-null value throws ClassCastException.
        if (value != null) {
            throw new ClassCastException();
        } else {
            return p_2.a;
        }
    }
}
