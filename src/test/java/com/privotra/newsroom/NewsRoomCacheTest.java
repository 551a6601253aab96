/*
 * Checks the greenDAO-backed cache models. News and Category inserts replace any row with the same
 * id, reads come back in a set order, and lookups and deletes by id return the row or null.
 * ModelCreation's date parsing is checked last. The helpers insert through the models' static
 * methods, so each assert reads back what the database holds.
 */
package com.privotra.newsroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;
import com.privotra.newsroom.utils.ModelCreation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache rules that the news room's jobs rest on (greenDAO on SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRoomCacheTest {

    /**
     * Builds a News through ModelCreation with fixed created and updated stamps, forces its id and
     * inserts it; a second insert with the same id replaces the row instead of adding one.
     */
    static News news(long id, String title, String date, long categoryId) {
        News news = ModelCreation.createNews(title, "Content of " + title, date, 0.0, categoryId,
                "2026-12-01 09:00:00", "2026-12-01 09:00:00");
        news.setId(id);
        return News.insert(news);
    }

    static List<String> titles(List<News> newses) {
        List<String> titles = new ArrayList<>();
        for (News news : newses)
            titles.add(news.getTitle());
        return titles;
    }

    @Test
    public void newsIsReplacedByIdOrderedByEffectiveDateFoundAndDeleted() {
        news(1, "Old title", "2026-12-05", 1);
        news(1, "Nets", "2026-12-05", 1);
        news(2, "Final", "2026-12-09", 2);
        news(3, "Draw", "2026-12-01", 1);

        // getAll orders by effective date, not by id: Draw, with id 3, has the earliest date and
        // comes first, and id 1 now holds Nets instead of Old title.
        assertEquals(List.of("Draw", "Nets", "Final"), titles(News.getAll()));
        assertEquals(List.of("Draw", "Nets"), titles(News.findByCategory(1L)));
        assertEquals("Final", News.findByID(2).getTitle());
        // An id with no row gives null rather than throwing.
        assertNull(News.findByID(9));

        // delete returns the row it removed.
        assertEquals("Nets", News.delete(1).getTitle());
        assertEquals(List.of("Draw", "Final"), titles(News.getAll()));
        // Without an id, the insert gives one.
        News toss = News.insert("Toss", "Won it", "2026-12-10", 0.0, 2L, "2026-12-01 09:00:00", "2026-12-01 09:00:00");
        assertEquals("Toss", News.findByID(toss.getId()).getTitle());
    }

    @Test
    public void categoryIsReplacedByIdListedAndDeleted() {
        Category matches = ModelCreation.createCategory("Old", "2026-12-01 09:00:00", "2026-12-01 09:00:00");
        matches.setId(7L);
        Category.insert(matches);
        matches.setName("Matches");
        // The second insert with id 7 replaces the name Old with Matches instead of adding a row.
        Category.insert(matches);
        Category training = Category.insert(ModelCreation.createCategory("Training", "2026-12-01 09:00:00", "2026-12-01 09:00:00"));

        List<String> names = new ArrayList<>();
        for (Category category : Category.getAll())
            names.add(category.toString());
        // Category's toString gives its name.
        assertEquals(List.of("Matches", "Training"), names);

        assertEquals("Matches", Category.delete(7).getName());
        // Deleting an id that is already gone returns null.
        assertNull(Category.delete(7));
        assertEquals(List.of(training.getId()), List.of(Category.getAll().get(0).getId()));
    }

    @Test
    public void modelCreationParsesGoodDatesAndLeavesBadOnesNull() {
        // A date-only effective date parses, while the created stamp "soon" cannot be parsed and
        // stays null.
        News news = ModelCreation.createNews("T", "C", "2026-12-10", 1.0, 4L, "soon", "2026-12-11 08:30:00");
        assertNotNull(news.getDateEffective());
        assertNull(news.getCreatedDate());
        // GregorianCalendar counts months from zero, so 11 matches the month 12 in the string.
        assertEquals(new java.util.GregorianCalendar(2026, 11, 11, 8, 30).getTime(), news.getUpdatedDate());
        // A day-first date with slashes is not accepted and leaves the effective date null, and
        // empty stamps do not throw.
        assertNull(ModelCreation.createNews("T", "C", "10/12/2026", 1.0, 4L, "", "").getDateEffective());

        Category category = ModelCreation.createCategory("C", "2026-12-11 08:30:00", "later");
        assertEquals(new java.util.GregorianCalendar(2026, 11, 11, 8, 30).getTime(), category.getCreatedDate());
        assertNull(category.getUpdatedDate());
    }
}
