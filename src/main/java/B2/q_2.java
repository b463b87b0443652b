package B2;

import kotlin.reflect.KAnnotatedElement;

/**
 * Type returned by b_2.getReturnType; adds no members to KAnnotatedElement.
 */
public interface q_2 extends KAnnotatedElement {
}
