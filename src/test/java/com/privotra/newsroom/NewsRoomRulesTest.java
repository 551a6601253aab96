/*
 * Checks the rules beneath the news room's jobs, mostly against a fixed answer that answerWith
 * serves for every request. Login must show the first server error, or its own text when there is
 * none. List items without a title or name are dropped, and compose sends nothing while a field is
 * empty. Editing must post to the update URL of that news, and a category update must replace its
 * cached row rather than add one.
 */
package com.privotra.newsroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavia.cricfit.Screen;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.utils.NewsRoomUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules that the news room's jobs rest on: login's message choice, compose's checks and its
 * create or update URL, and list items lacking a key.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRoomRulesTest extends NewsRoomTestBase {

    /** Answers every request with this body, in place of the stand-in. */
    void answerWith(String body) throws IOException {
        // This stops whatever server is current, including a fixture from an earlier call, since
        // the override below routes stop to it.
        server.stop();
        // Port 0 lets the system pick a free port, which is read back into base.
        HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is in bytes of the UTF-8 body; for {"success":false} that is 17.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixture.start();
        base = "http://127.0.0.1:" + fixture.getAddress().getPort();
        // Overriding stop means later server.stop() calls, such as the next answerWith, shut this
        // fixture.
        server = new newsserver.NewsServer(0, KEY, "admin", "secret") {
            @Override
            public void stop() {
                fixture.stop(0);
            }
        };
    }

    @Test
    public void loginShowsTheFirstOfErrorsOrElseTheIncorrectPasswordText() throws IOException {
        answerWith("{\"success\":false,\"errors\":[\"Account locked.\",\"Try later.\"]}");
        // The lists fail to load as well: the alert comes first.
        open().tap("OK").longPress("All news").tap("Admin").tap("Login");
        assertEquals("Account locked.", ShadowToast.getTextOfLatestToast());

        answerWith("{\"success\":false}");
        Screen screen = open().tap("OK").longPress("All news").tap("Admin").tap("Login");
        // Without an errors array, the app's own text shows, which differs from the server message
        // in the jobs test.
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.current() instanceof NewsRoomActivity);
    }

    @Test
    public void listItemsLackingAKeyAreSkipped() throws IOException {
        // The second item lacks both title and name, and the same body serves both lists.
        answerWith("{\"success\":true,\"items\":["
                + "{\"id\":1,\"title\":\"Kept\",\"content\":\"c\",\"date_effective\":\"2026-12-10\",\"categories\":[1],"
                + "\"name\":\"Kept\",\"created_at\":\"2026-12-10 10:00:00\",\"updated_at\":\"2026-12-10 10:00:00\"},"
                + "{\"id\":2,\"content\":\"c\",\"date_effective\":\"2026-12-10\",\"categories\":[1],"
                + "\"created_at\":\"2026-12-10 10:00:00\",\"updated_at\":\"2026-12-10 10:00:00\"}]}");
        Screen screen = open();
        assertEquals(List.of("Kept"), listed(screen, R.id.list_news));
        assertEquals(List.of("Kept"), listed(screen, R.id.list_categories));
    }

    @Test
    public void composeSendsNothingWithAnEmptyFieldAndUpdatesWhatItEdits() throws Exception {
        seed();
        Screen screen = openAsAdmin().tap("News").tap("Compose");
        screen.type("Title", "No content").tap("Matches").tap("Add");
        // Typing an empty string clears the title left from the first attempt.
        screen.type("Title", "").type("Content", "No title").tap("Add");
        // Reopening compose leaves no category chosen.
        screen.tap("Back").tap("Compose").type("Title", "No category").type("Content", "C").tap("Add");
        assertTrue(screen.current() instanceof ComposeNewsActivity);
        // Counting "id" keys counts items: two items split the body into three pieces, giving 2.
        assertEquals(2, post("/news/list").split("\"id\"").length - 1);

        // Editing goes to the update URL of that news: no new item.
        screen.tap("Back").tap("Nets at six").type("Title", "Nets at seven").tap("Done").tap("OK");
        String list = post("/news/list");
        assertEquals(2, list.split("\"id\"").length - 1);
        assertTrue(list.contains("\"title\":\"Nets at seven\",\"content\":\"Bring pads.\""));
    }

    @Test
    public void categoryUpdateReplacesTheCachedRowItRenames() throws IOException {
        seed();
        Screen screen = open();
        // Appending 1 to the update endpoint targets category 1 directly, without any screen.
        NewsRoomUtils.createOrUpdateCategory(screen.current(), KEY, "admin", "secret", "Fixtures",
                base + NewsRoomUtils.END_POINT_CATEGORIES_UPDATE + 1, null);
        screen.settle();
        List<String> names = new ArrayList<>();
        for (Category category : Category.getAll())
            names.add(category.getId() + " " + category.getName());
        // Row 1 is renamed in place, row 2 is untouched, and no third row appears.
        assertEquals(List.of("1 Fixtures", "2 Training"), names);
    }
}
