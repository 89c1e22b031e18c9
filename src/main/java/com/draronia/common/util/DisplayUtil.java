/*
 * Converts dp or sp to pixels, rounding positive results to nearest: 10 dp at scale 1.5 gives 15.
 */
package com.draronia.common.util;

public class DisplayUtil {
    public static int dip2px(float dp, float scale) {
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(float sp, float fontScale) {
        return (int) (sp * fontScale + 0.5f);
    }
}
