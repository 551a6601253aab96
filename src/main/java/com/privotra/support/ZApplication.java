/*
 * Keeps the application context in a static field once onCreate runs, so static helpers can reach
 * app storage without a Context argument; calling getAppDir before onCreate dereferences a null
 * context.
 */
package com.privotra.support;

import android.app.Application;
import android.content.Context;

public class ZApplication extends Application {

    private static Context context;
    public static final boolean isTesting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static String getAppDir(){
        return context.getFilesDir().getAbsolutePath();
    }

    public static Context getAppContext(){ return context; }

    public static String getRegisterANZLink(){
        return "https://registration.example/participants/form.aspx";
    }

}
