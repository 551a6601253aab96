package com.privotra.newsroom;

import android.content.Intent;
import android.widget.ListView;

import com.callavia.cricfit.Screen;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the news server stand-in on a free port of 127.0.0.1 for each test, and opens the news
 * room on it as a host app does.
 */
public abstract class NewsRoomTestBase {

    static final String KEY = "test-key";

    NewsServer server;
    String base;

    @Before
    public void startServer() throws IOException {
        server = new NewsServer(0, KEY, "admin", "secret");
        server.start();
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a form to the server as the admin and gives its answer. */
    String post(String path, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder("api_key=" + KEY + "&username=admin&password=secret");
        for (int i = 0; i < pairs.length; i += 2)
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Categories Matches (1) and Training (2); news Nets at six (Training) and Final on Sunday (Matches). */
    void seed() throws IOException {
        post("/categories/create", "name", "Matches");
        post("/categories/create", "name", "Training");
        post("/news/create", "title", "Nets at six", "content", "Bring pads.", "date_effective", "2026-12-10", "category_id", "2");
        post("/news/create", "title", "Final on Sunday", "content", "Whites only.", "date_effective", "2026-12-12", "category_id", "1");
    }

    Screen open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsRoomActivity.class)
                .putExtra(NewsRoomActivity.EXTRA_HOST_BASE, base)
                .putExtra(NewsRoomActivity.EXTRA_API_KEY, KEY);
        return new Screen(NewsRoomActivity.class, intent);
    }

    /** Opens the news room and logs in as the admin: the screen shows SettingSelectActivity. */
    Screen openAsAdmin() {
        return open().longPress("All news").tap("Admin").type("Username", "admin").type("Password", "secret").tap("Login");
    }

    /**
     * Pulls the list twice before the first answer arrives, as a user does once the spinner hides
     * on a slow network. Meanwhile the list view's count follows its adapter's (else its next
     * layout throws), and afterwards no more Volley threads run than before.
     */
    static void pullTwiceBeforeTheAnswer(Screen screen, int listId) {
        ListView list = (ListView) screen.current().findViewById(listId);
        int threads = Screen.volleyThreads().size();
        for (int i = 0; i < 2; i++) {
            screen.startPull().setRefreshing(false);
            assertEquals(list.getAdapter().getCount(), list.getCount());
        }
        screen.settle();
        assertEquals(threads, Screen.volleyThreads().size());
    }

    /** What a list of the current screen shows, through its adapter. */
    static List<String> listed(Screen screen, int listId) {
        ListView list = (ListView) screen.current().findViewById(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            items.add(item instanceof com.privotra.newsroom.greendao.dbmodel.News
                    ? ((com.privotra.newsroom.greendao.dbmodel.News) item).getTitle() : item.toString());
        }
        return items;
    }
}
