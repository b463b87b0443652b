package B2;

/**
 * Type returned by b_2.getReturnType; adds no members to a_2.
 */
public interface q_2 extends a_2 {
}
