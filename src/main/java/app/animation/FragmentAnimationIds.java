/*
 * Holds fixed integer identifiers for fragment enter, exit and fade transition animations as
 * public compile-time constants, so other code can refer to them by name.
 */
package app.animation;

public final class FragmentAnimationIds {
    public static final int fragment_close_enter = 2130772004;
    public static final int fragment_close_exit = 2130772005;
    public static final int fragment_fade_enter = 2130772006;
    public static final int fragment_fade_exit = 2130772007;
    public static final int fragment_fast_out_extra_slow_in = 2130772008;
    public static final int fragment_open_enter = 2130772009;
    public static final int fragment_open_exit = 2130772010;
}
