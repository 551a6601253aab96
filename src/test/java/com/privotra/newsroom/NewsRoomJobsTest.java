/*
 * Walks the news room's user jobs through Screen: opening and caching, falling back to the cache
 * offline, filtering by drawer category, opening a detail, admin login, and the admin screens that
 * compose, edit and delete news and categories. Most tests seed the server, open NewsRoomActivity,
 * then chain taps, long presses, typing and pulls. Because each Screen call settles Volley's
 * answers and any started or finished activity before returning, the assertions can read lists,
 * toasts, the server's list endpoints and the local cache straight after a chained call.
 */
package com.privotra.newsroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.callavia.cricfit.Screen;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The news room's screens, walked from NewsRoomActivity against the news server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRoomJobsTest extends NewsRoomTestBase {

    /**
     * The seeded news titles in the order the news list shows them; assertEquals on lists also
     * checks that order.
     */
    static final List<String> SEEDED = List.of("Nets at six", "Final on Sunday");

    @Test
    public void openLoadsAndCachesTheNewsAndCategories() throws Exception {
        seed();
        Screen screen = open();
        assertEquals(SEEDED, listed(screen, R.id.list_news));
        assertEquals(List.of("Matches", "Training"), listed(screen, R.id.list_categories));
        assertEquals("All news", ((TextView) screen.current().findViewById(R.id.bt_news)).getText().toString());
        // The counts prove the load wrote to the database, not only to the adapters.
        assertEquals(2, News.getAll().size());
        assertEquals(2, Category.getAll().size());
    }

    @Test
    public void offlineShowsTheCacheAndAnAlert() throws Exception {
        seed();
        open();
        // The first open filled the cache, so the second open can only list these rows from the
        // database, with the error alert shown over them.
        server.stop();
        Screen screen = open();
        assertEquals(SEEDED, listed(screen, R.id.list_news));
        assertEquals(List.of("Matches", "Training"), listed(screen, R.id.list_categories));
        assertTrue(screen.texts().contains("There was a problem loading data from the server."));
    }

    @Test
    public void drawerCategoryShowsOnlyItsNewsAndAllNewsRestores() throws Exception {
        seed();
        Screen screen = open().tap("Menu");
        // The same menu view is read again below, since the taps stay within this activity.
        View menu = screen.current().findViewById(R.id.layout_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());

        screen.tap("Training");
        // Training holds only "Nets at six", and choosing it also renames the heading button and
        // hides the drawer.
        assertEquals(List.of("Nets at six"), listed(screen, R.id.list_news));
        assertEquals("Training", ((TextView) screen.current().findViewById(R.id.bt_news)).getText().toString());
        assertEquals(View.GONE, menu.getVisibility());

        screen.tap("Menu").tap("All news");
        assertEquals(SEEDED, listed(screen, R.id.list_news));
    }

    @Test
    public void newsRowOpensItsDetail() throws Exception {
        seed();
        Screen screen = open().tap("Final on Sunday");
        assertTrue(screen.current() instanceof NewsDetailActivity);
        assertTrue(screen.texts().containsAll(List.of("Final on Sunday", "Whites only.")));
        // Back finishes the detail, and Screen.follow returns current() to the news room.
        screen.tap("Back");
        assertTrue(screen.current() instanceof NewsRoomActivity);
    }

    @Test
    public void adminLoginRefusesAWrongPasswordWithTheServersErrorAndOpensTheSettings() {
        Screen screen = open();
        // The Admin entry shows only after a long press on the heading.
        assertFalse(screen.texts().contains("Admin"));
        screen.longPress("All news").tap("Admin").type("Username", "admin").type("Password", "wrong").tap("Login");
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.current() instanceof NewsRoomActivity);

        // The Password field is found again, so a failed login leaves the form open with the
        // username kept.
        screen.type("Password", "secret").tap("Login");
        assertTrue(screen.current() instanceof SettingSelectActivity);
    }

    @Test
    public void adminNewsListRefreshesOnPullAndOpensCompose() throws Exception {
        seed();
        Screen screen = openAsAdmin().tap("News");
        assertEquals(SEEDED, listed(screen, R.id.list_news));
        // Created on the server behind the app's back, so only a pull can bring it into the list.
        post("/news/create", "title", "Toss at ten", "content", "Be early.", "date_effective", "2026-12-11", "category_id", "1");
        pullTwiceBeforeTheAnswer(screen, R.id.list_news);
        // The new item must appear exactly once, at the end, after the overlapping pulls.
        assertEquals(List.of("Nets at six", "Final on Sunday", "Toss at ten"), listed(screen, R.id.list_news));

        screen.tap("Nets at six");
        assertTrue(screen.current() instanceof ComposeNewsActivity);
        // A row opens compose in edit mode: Done and Delete, with the fields filled in.
        assertTrue(screen.texts().containsAll(List.of("Done", "Delete", "Nets at six", "Bring pads.")));
        screen.tap("Back").tap("Compose");
        // From Compose the fields are empty, so Screen lists them by hint in parentheses.
        assertTrue(screen.texts().containsAll(List.of("Add", "(Title)", "(Content)")));
    }

    @Test
    public void composeCreatesUpdatesAndDeletesAndTheNewsRoomReloads() throws Exception {
        seed();
        Screen screen = openAsAdmin().tap("News").tap("Compose")
                .type("Title", "Rain delay").type("Content", "Play starts at two.").tap("Matches").tap("Add");
        assertTrue(screen.texts().contains("The news was added."));
        screen.tap("OK");
        // OK closes both the dialog and compose, landing back on the admin list.
        assertTrue(screen.current() instanceof AddNewsActivity);
        assertTrue(post("/news/list").contains("\"title\":\"Rain delay\""));
        assertTrue(listed(screen, R.id.list_news).contains("Rain delay"));

        screen.tap("Rain delay").type("Title", "Rain stopped").tap("Done");
        assertTrue(screen.texts().contains("The news was updated."));
        screen.tap("OK");
        // The update sends the content unchanged along with the new title.
        assertTrue(post("/news/list").contains("\"title\":\"Rain stopped\",\"content\":\"Play starts at two.\""));

        // The first OK confirms the delete; the second dismisses the result dialog.
        screen.tap("Final on Sunday").tap("Delete").tap("OK");
        assertTrue(screen.texts().contains("The news was deleted."));
        screen.tap("OK");
        assertFalse(post("/news/list").contains("Final on Sunday"));
        assertEquals(List.of("Nets at six", "Rain stopped"), listed(screen, R.id.list_news));

        // The changes flow back to the news room, which reloads.
        screen.tap("Back").tap("Back");
        assertTrue(screen.current() instanceof NewsRoomActivity);
        assertEquals(List.of("Nets at six", "Rain stopped"), listed(screen, R.id.list_news));
    }

    @Test
    public void adminCategoriesAreListedAddedAndDeleted() throws Exception {
        seed();
        Screen screen = openAsAdmin().tap("Categories");
        assertEquals(List.of("Matches", "Training"), listed(screen, R.id.list_categories));

        screen.tap("Add").type("Category name", "Weather").tap("OK");
        assertEquals(List.of("Matches", "Training", "Weather"), listed(screen, R.id.list_categories));
        assertTrue(post("/categories/list").contains("\"name\":\"Weather\""));

        screen.longPress("Weather").tap("OK");
        assertTrue(screen.texts().contains("The category was deleted."));
        screen.tap("OK");
        assertFalse(post("/categories/list").contains("Weather"));
        // The deletion also removed the row from the local cache.
        assertEquals(2, Category.getAll().size());
        pullTwiceBeforeTheAnswer(screen, R.id.list_categories);
        assertEquals(List.of("Matches", "Training"), listed(screen, R.id.list_categories));

        // The news room is told to reload.
        screen.tap("Back").tap("Back");
        assertTrue(screen.current() instanceof NewsRoomActivity);
        assertEquals(List.of("Matches", "Training"), listed(screen, R.id.list_categories));
    }
}
