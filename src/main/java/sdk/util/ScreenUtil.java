/*
 * Reads the display size from the context's resource metrics and converts between dp and pixels
 * using the display density.
 */
package sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest integer: density 2.75
        // turns 10 dp into 27.5 and then 28 px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
