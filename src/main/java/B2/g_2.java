package B2;

import kotlin.jvm.functions.Function1;

/**
 * Combines f_2 with Function1, so instances are invoked with one argument.
 */
public interface g_2 extends f_2, Function1 {
}
