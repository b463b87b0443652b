package B2;

/**
 * Extends b_2 with two flags, isConst and isLateinit; l_2, n_2, o_2 extend this.
 */
public interface p_2 extends b_2 {
    boolean isConst();

    boolean isLateinit();
}
