package B2;

/**
 * Combines n_2 and p_2 without declaring any members of its own.
 */
public interface i extends n_2, p_2 {
}
