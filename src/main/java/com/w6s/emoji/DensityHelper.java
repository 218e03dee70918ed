/*
 * Singleton that converts dp to pixels, using the system display density read once when the class
 * loads.
 */
package com.w6s.emoji;

public final class DensityHelper {
    private static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    public static final DensityHelper instance = new DensityHelper();
    private static final String stickerType = "sticker";

    private DensityHelper() {
    }

    public final int dpToPx(float f) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) ((f * density) + 0.5f);
    }

    public final int dpToPx(int dp) {
        return dpToPx((float) dp);
    }
}
