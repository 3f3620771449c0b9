/*
 * Writes SearchHistory records through the SearchHistoryDbManager singleton and reads them back
 * with findAll, whose order the test expects to be newest first by time. It also checks that
 * equals matches on keyword alone, that delete removes one record, and that deleteAll empties the
 * history.
 */
package com.fz.yizhen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen's history: kept in FeelJoyDb, newest first, cleared at once. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbManagerTest {

    /**
     * Maps the records to their keywords in findAll's order, so assertEquals compares the order as
     * well as the contents.
     */
    private static List<String> keywords() {
        List<String> list = new ArrayList<>();
        for (SearchHistory h : SearchHistoryDbManager.getInstance().findAll()) {
            list.add(h.getKeywords());
        }
        return list;
    }

    @Test
    public void historyIsKeptNewestFirstAndCleared() {
        SearchHistoryDbManager db = SearchHistoryDbManager.getInstance();
        // Starts empty, so the order check sees only the three records added here.
        db.deleteAll();
        db.add2History(new SearchHistory("茶杯", 1000));
        db.add2History(new SearchHistory("茶壶", 3000));
        db.add2History(new SearchHistory("茶叶", 2000));
        // Times 3000, 2000 and 1000 give this order, whatever order they were added in.
        assertEquals(Arrays.asList("茶壶", "茶叶", "茶杯"), keywords());
        // the screen finds a repeated keyword by equals, whatever its time
        assertTrue(db.findAll().contains(new SearchHistory("茶杯", 5000)));

        // Index 1 is the record with time 2000, so only the two with times 3000 and 1000 are left.
        db.delete(db.findAll().get(1));
        assertEquals(Arrays.asList("茶壶", "茶杯"), keywords());

        db.deleteAll();
        assertTrue(db.findAll().isEmpty());
    }
}
