package com.alvavex.svenbenny.mibkit.utils;

import android.util.DisplayMetrics;

/**
 * Scaling of issue units to screen pixels.
 */
public final class ScaleUtils {

	private ScaleUtils() {}

	/**
	 * The factor that fits a page of the issue size into the screen, keeping its aspect ratio.
	 * Example: a 768x1024 (width x height) issue on a 1080x1920 screen gives min(1.40, 1.875) =
	 * 1.40625. An issue without a size is shown unscaled.
	 */
	public static float getScaleFactor(DisplayMetrics metrics, IssueSize issueSize) {
		if (issueSize == null || issueSize.width <= 0 || issueSize.height <= 0) {
			return 1.0f;
		}
		float widthScale = metrics.widthPixels / (float) issueSize.width;
		float heightScale = metrics.heightPixels / (float) issueSize.height;
		return Math.min(widthScale, heightScale);
	}
}
