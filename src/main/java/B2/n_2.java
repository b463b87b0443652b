package B2;

import kotlin.jvm.functions.Function1;

/**
 * Receiver-taking counterpart of l_2: get and getDelegate both need the receiver object.
 */
public interface n_2 extends p_2, Function1 {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    m_2 getGetter();
}
