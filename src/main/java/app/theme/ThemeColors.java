package app.theme;

import app.color.ColorResource;

/**
 * Fixed set of 27 color resources handed straight to BaseThemeColors.
 */
public final class ThemeColors extends BaseThemeColors {
    /**
     * Default palette, built once when the class loads. Order matters here: every argument has the
     * same type, so a swapped pair still compiles and silently swaps two theme colors.
     */
    public static final ThemeColors DEFAULT_COLORS = new ThemeColors(new ColorResource(2131099758), new ColorResource(2131099748), new ColorResource(2131099759), new ColorResource(2131099749), new ColorResource(2131099761), new ColorResource(2131099750), new ColorResource(2131099762), new ColorResource(2131099751), new ColorResource(2131099766), new ColorResource(2131099755), new ColorResource(2131099767), new ColorResource(2131099756), new ColorResource(2131099743), new ColorResource(2131099744), new ColorResource(2131099746), new ColorResource(2131099747), new ColorResource(2131099742), new ColorResource(2131099745), new ColorResource(2131099763), new ColorResource(2131099752), new ColorResource(2131099765), new ColorResource(2131099754), new ColorResource(2131099757), new ColorResource(2131099753), new ColorResource(2131099764), new ColorResource(2131099760), new ColorResource(2131099768));

    /**
     * Arguments pass to the base constructor one to one, in the same order. Keep both lists
     * aligned when adding or removing a color.
     */
    public ThemeColors(ColorResource colorResource, ColorResource colorResource2, ColorResource colorResource3, ColorResource colorResource4, ColorResource colorResource5, ColorResource colorResource6, ColorResource colorResource7, ColorResource colorResource8, ColorResource colorResource9, ColorResource colorResource10, ColorResource colorResource11, ColorResource colorResource12, ColorResource colorResource13, ColorResource colorResource14, ColorResource colorResource15, ColorResource colorResource16, ColorResource colorResource17, ColorResource colorResource18, ColorResource colorResource19, ColorResource colorResource20, ColorResource colorResource21, ColorResource colorResource22, ColorResource colorResource23, ColorResource colorResource24, ColorResource colorResource25, ColorResource colorResource26, ColorResource colorResource27) {
        super(colorResource, colorResource2, colorResource3, colorResource4, colorResource5, colorResource6, colorResource7, colorResource8, colorResource9, colorResource10, colorResource11, colorResource12, colorResource13, colorResource14, colorResource15, colorResource16, colorResource17, colorResource18, colorResource19, colorResource20, colorResource21, colorResource22, colorResource23, colorResource24, colorResource25, colorResource26, colorResource27);
    }
}
