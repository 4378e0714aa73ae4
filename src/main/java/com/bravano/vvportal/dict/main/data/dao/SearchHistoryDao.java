/*
 * Search-history storage: list every row, insert one, delete one, or clear the table.
 * SearchHistoryDaoImpl runs these against Room.
 */
package com.bravano.vvportal.dict.main.data.dao;

import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {
    List<SearchHistory> getHistories();

    void insertHistory(SearchHistory history);

    void deleteHistory(SearchHistory history);

    void clearHistories();
}
