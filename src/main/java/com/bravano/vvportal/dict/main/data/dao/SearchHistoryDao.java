package com.bravano.vvportal.dict.main.data.dao;

import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {
    List<SearchHistory> queryAll();

    void insert(SearchHistory history);

    void delete(SearchHistory history);

    void deleteAll();
}
