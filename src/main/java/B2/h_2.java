package B2;

/**
 * Extends l_2 and adds getSetter, which returns a one-argument g_2.
 */
public interface h_2 extends l_2, p_2 {
    g_2 getSetter();
}
