package B2;

import kotlin.jvm.functions.Function0;

/**
 * Read without a receiver: get() takes no arguments, matching Function0; getGetter returns k_2.
 */
public interface l_2 extends p_2, Function0 {
    Object get();

    Object getDelegate();

    k_2 getGetter();
}
