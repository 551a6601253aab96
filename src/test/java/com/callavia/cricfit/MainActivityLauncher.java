package com.callavia.cricfit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (not part of the test run): opens MainActivity, prints the
 * screen, then walks the steps given in -Dsteps (see the README), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {

    @Test
    public void run() {
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        new Screen(MainActivity.class, null).walk(System.getProperty("steps", ""));
    }
}
