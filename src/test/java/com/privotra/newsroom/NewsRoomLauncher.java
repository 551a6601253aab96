package com.privotra.newsroom;

import android.content.Intent;

import com.callavia.cricfit.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news room's start under Robolectric (not part of the test run): opens NewsRoomActivity as a
 * host app does, with the server's base URL (-Dhost) and API key (-Dkey), waits for the loads and
 * prints the screen, then walks the steps given in -Dsteps (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRoomLauncher {

    @Test
    public void run() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsRoomActivity.class)
                .putExtra(NewsRoomActivity.EXTRA_HOST_BASE, System.getProperty("host", "http://127.0.0.1:8080"))
                .putExtra(NewsRoomActivity.EXTRA_API_KEY, System.getProperty("key", ""));
        new Screen(NewsRoomActivity.class, intent).walk(System.getProperty("steps", ""));
    }
}
