/*
 * Holds a path, several paints and black colors at different alphas, set up in an instance
 * initializer; the static color and stop arrays are shared by all instances.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {

    public final Path shadowPath = new Path();

    public final Paint transparentPaint = new Paint();

    public final Paint ambientPaint = new Paint();

    /**
     * 255 * 0.27f is 68.85, truncated to alpha 68; the soft color gets 255 * 0.08f = 20.4, so
     * alpha 20.
     */
    public final int ambientShadowColor = ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * 0.27f));

    public final int softShadowColor = ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * 0.08f));
    public final int clearShadowColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);

    public final Paint fillPaint;
    public final Paint spotPaint;

    public static final int[] ambientColors = new int[3];
    public static final float[] ambientStops = {0, .5f, 1f};

    public static final int[] spotColors = new int[4];
    public static final float[] spotStops = {0, 0, .5f, 1f};

    {
        ambientPaint.setColor(ambientShadowColor);
        transparentPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Copies fillPaint after its dither flag and fill style are set, so spotPaint starts with
        // both.
        spotPaint = new Paint(fillPaint);
    }
}
