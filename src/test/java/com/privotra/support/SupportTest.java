package com.privotra.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The support library's public calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void collectionsForEachFilterAndRemoveDuplicates() {
        List<StringBuilder> names = Arrays.asList(new StringBuilder("a"), new StringBuilder("b"));
        ZCollections.forEach(names, sb -> sb.append('!'));
        assertEquals("[a!, b!]", names.toString());

        List<Integer> list = Arrays.asList(5, 1, 4, 2);
        assertEquals(Arrays.asList(5, 4), ZCollections.filter(list, n -> n > 3));
        assertEquals(Arrays.asList(5, 1, 4, 2), list);
        Set<Integer> set = new HashSet<>(list);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), ZCollections.filter(set, n -> n < 3));
        Map<String, Integer> map = new HashMap<>();
        map.put("x", 1);
        map.put("y", 2);
        assertEquals(java.util.Collections.singletonMap("y", 2), ZCollections.filter(map, (k, v) -> v > 1));

        // A Collection goes through its clone(); one without a public clone() is refused.
        Collection<Integer> cloneable = new ArrayList<>(list);
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(ZCollections.filter(cloneable, n -> n < 3)));
        Collection<Integer> notCloneable = java.util.Collections.unmodifiableCollection(list);
        try {
            ZCollections.filter(notCloneable, n -> true);
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        List<String> letters = new LinkedList<>(Arrays.asList("a", "b", "a", "c", "b"));
        ZCollections.removeDuplicates(letters);
        assertEquals(Arrays.asList("a", "b", "c"), letters);
    }

    @Test
    public void plistsLoadAMapAndAnArrayFromTheAssets() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> map = ZPlists.loadMap(context, "test_map.plist");
        assertEquals("Net session", map.get("name"));
        assertEquals(6, ((Number) map.get("overs")).intValue());
        assertEquals(Arrays.asList("Bat", "Ball"), ZPlists.loadArray(context, "test_array.plist"));
        assertNull(ZPlists.loadMap(context, "missing.plist"));
        // stage_data.csv is no plist.
        assertNull(ZPlists.loadArray(context, "stage_data.csv"));
    }

    @Test
    public void demosRunAndTheApplicationHoldsItsContext() {
        com.privotra.support.Test demos = new com.privotra.support.Test();
        demos.testForEach();
        demos.testFilter();
        demos.testSort1();
        demos.testSort2();
        demos.testSort3();
        List<String> persons = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Person"))
            persons.add(item.msg);
        // testForEach renames everyone X aged 10; testFilter keeps the ten aged 18 to 25.
        assertEquals(13 + 10, persons.size());
        assertEquals("X | 10", persons.get(0));
        assertEquals("D | 18", persons.get(13));
        assertTrue(persons.contains("N | 25"));

        assertSame(RuntimeEnvironment.getApplication(), ZApplication.getAppContext());
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), ZApplication.getAppDir());
    }
}
