/*
 * Converts between dp and px with the screen density taken at construction, multiplying or
 * dividing by densityDpi / 160. At 480 dpi, for example, 4 dp becomes 12 px.
 */
package com.nornevia.wordhunt.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DPIUtils {
	public final int densityDpi;
	
	public DPIUtils(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		densityDpi = metrics.densityDpi;
	}
	
	public int convertDpToPixelRound(float dp) {
		// Math.rint rounds halves to the even neighbor, so 2.5 px becomes 2.
		return (int) Math.rint(convertDpToPixel(dp));
	}
	
	public float convertDpToPixel(float dp) {
        return dp * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	
	public float convertPixelsToDp(float px) {
        return px / ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
}
