package B2;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;

/**
 * Combines KMutableProperty.Setter with Function1, so instances are invoked with one argument.
 */
public interface g_2 extends KMutableProperty.Setter, Function1 {
}
