/*
 * Wraps requested-orientation changes and three AlertDialog shapes for an activity: a plain
 * message with OK, a confirm dialog with Cancel and OK, and a non-cancelable warning with OK
 * alone. The confirm and warning dialogs adapt a View.OnClickListener to the dialog's click
 * callback by passing it the pressed button.
 */
package com.privotra.newsroom.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Orientation locking and the news room's dialogs. A dialog's listener runs when its button is
 * pressed, with that button as the view.
 */
public class UIUtils {

    public static void lockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_LOCKED keeps the orientation the screen has now, and
        // unlockOrientation gives the choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void showAlertDialog(Activity activity, String message) {
        // A null listener on OK means the button just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * onConfirm runs only when OK is pressed; Cancel or back dismisses the dialog without calling
     * it.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, final View.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        onConfirm.onClick(((AlertDialog) dialog).getButton(which)))
                .show();
    }

    /**
     * setCancelable(false) blocks back, so OK is the only button that closes the dialog, and onOk
     * must be non-null or pressing OK throws.
     */
    public static void showWarningDialog(Activity activity, String title, String message, final View.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        onOk.onClick(((AlertDialog) dialog).getButton(which)))
                .show();
    }
}
