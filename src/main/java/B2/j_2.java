package B2;

/**
 * Subtype of e_2 with no members; k_2 and m_2 build on it.
 */
public interface j_2 extends e_2 {
}
