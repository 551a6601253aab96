package com.callavia.cricfit.utils;

import android.app.Activity;
import android.app.Fragment;

import com.callavia.cricfit.R;

public class Utilities {

    /**
     * Replaces the fragment in MainActivity's container and puts the change on the back stack, so
     * the back button returns to the fragment shown before.
     */
    public static void showFragment(Activity activity, Fragment fragment) {
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
