package com.privotra.support.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

public class ZBackgroundScreenController {

    /**
     * Aspect ratios (long side over short side) of the backgrounds, in the order of the id arrays.
     */
    private static final double[] RATIOS = {1.3, 1.5, 1.6, 1.7};

    /**
     * Sets the view's background to the drawable, from the array of the current orientation, whose
     * aspect ratio is nearest the screen's.
     */
    public static void setupBackgroundImageView(Activity activity, View view, int[] portraitIDs, int[] landscapeIDs) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        double ratio = (double) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);

        int nearest = 0;
        for (int i = 1; i < RATIOS.length; i++) {
            if (Math.abs(RATIOS[i] - ratio) < Math.abs(RATIOS[nearest] - ratio))
                nearest = i;
        }
        view.setBackgroundResource(landscape ? landscapeIDs[nearest] : portraitIDs[nearest]);
    }
}
