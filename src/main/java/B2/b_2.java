package B2;

import java.util.List;
import java.util.Map;

/**
 * Callable contract, invoked positionally through call or with a Map through callBy.
 */
public interface b_2 extends a_2 {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    q_2 getReturnType();

    List getTypeParameters();

    r_2 getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
