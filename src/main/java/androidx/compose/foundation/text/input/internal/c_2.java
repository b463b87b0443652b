package androidx.compose.foundation.text.input.internal;

import java.util.function.IntConsumer;

public final class c_2 implements Runnable {

    // 0 selects the legacy gesture implementation, anything else the current one
    public final int d;
    public final IntConsumer e;
    public final int f;

    /**
     * Argument order differs from field order: kind is passed last but stored in d.
     */
    public c_2(IntConsumer consumer, int position, int kind) {
        this.d = kind;
        this.e = consumer;
        this.f = position;
    }

    @Override
    public final void run() {
        // Both paths get the same consumer and position; only the implementation differs.
        switch (this.d) {
            case 0: {
                Api34LegacyPerformHandwritingGestureImpl.a(this.e, this.f);
                break;
            }
            default: {
                Api34PerformHandwritingGestureImpl.a(this.e, this.f);
                break;
            }
        }
    }
}
