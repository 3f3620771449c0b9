/*
 * Wraps one FeelJoyDb instance, created with the application context on the first getInstance
 * call, to save, update, delete and list SearchHistory records. findAll returns every record
 * sorted by the time column in descending order. add2History stores a new record through
 * saveBindId, while update and delete act on a record that is passed in.
 */
package com.fz.yizhen.db;

import com.feeljoy.base.FeelJoyDb;
import com.fz.yizhen.utils.AppDataUtils;

import java.util.List;

public class SearchHistoryDbManager {

    private static SearchHistoryDbManager instance;
    private FeelJoyDb mDb;

    private SearchHistoryDbManager() {
        mDb = FeelJoyDb.create(AppDataUtils.getInstance().getApplicationContext(), true);
    }

    public static SearchHistoryDbManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDbManager();
        }
        return instance;
    }

    public void update(SearchHistory searchHistory) {
        mDb.update(searchHistory);
    }

    public void delete(SearchHistory searchHistory) {
        mDb.delete(searchHistory);
    }

    public void deleteAll() {
        mDb.deleteAll(SearchHistory.class);
    }

    public List<SearchHistory> findAll() {
        return mDb.findAll(SearchHistory.class, "time DESC");
    }

    public void add2History(SearchHistory searchHistory) {
        mDb.saveBindId(searchHistory);
    }
}
