package B2;

import kotlin.jvm.functions.Function1;

/**
 * A j_2 that is also a Function1; n_2.getGetter returns it.
 */
public interface m_2 extends j_2, Function1 {
}
