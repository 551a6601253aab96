/*
 * Application subclass that stores the application context in a static field when the app is
 * created. Code without its own Context can then reach it and the files directory. Both static
 * getters rely on onCreate having run first.
 */
package com.callavia.cricfit.utils;

import android.content.Context;

import com.privotra.support.ZApplication;

public class ZappaApplication extends ZApplication {

    private static Context context;

    public static final boolean isTesting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ZappaApplication.context = getApplicationContext();
    }

    public static String getAppDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    public static Context getAppContext() {
        return ZappaApplication.context;
    }
}
