package B2;

import kotlin.jvm.functions.Function2;

/**
 * A p_2 that is also a Function2, so it is invoked with two arguments.
 */
public interface o_2 extends p_2, Function2 {
}
