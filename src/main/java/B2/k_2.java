package B2;

import kotlin.jvm.functions.Function0;

/**
 * A j_2 that is also a Function0, so it takes no arguments; l_2.getGetter returns it.
 */
public interface k_2 extends j_2, Function0 {
}
