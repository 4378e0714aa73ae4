package com.bravano.vvportal.dict.search.engine.data;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.DictSpanHelper;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.content.bean.IndexBean;
import com.bravano.vvportal.dict.content.dao.IndexDao;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.main.data.dao.SearchHistoryDao;
import com.bravano.vvportal.dict.search.data.bean.AdvTabState;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

import java.util.Arrays;
import java.util.List;

/**
 * Data of the search engine: the search history kept in the main database and the index of the
 * content database that searches run against. Calls block; run them off the main thread.
 */
public class HistoryRepository {
    private static final List<Integer> WORD_TYPES = Arrays.asList(IndexBean.IndexType.HW, IndexBean.IndexType.INFLECTION, IndexBean.IndexType.DERIVATIVE);
    private static final List<Integer> INFLECTION_TYPES = Arrays.asList(IndexBean.IndexType.INFLECTION, IndexBean.IndexType.DERIVATIVE);
    private static final List<Integer> PHRASE_TYPES = Arrays.asList(IndexBean.IndexType.PHRASE);
    private static final List<Integer> EXAMPLE_TYPES = Arrays.asList(IndexBean.IndexType.EXAMPLE);

    private static volatile HistoryRepository instance;

    private HistoryRepository() {
    }

    public static HistoryRepository getInstance() {
        if (instance == null) {
            synchronized (HistoryRepository.class) {
                if (instance == null) {
                    instance = new HistoryRepository();
                }
            }
        }
        return instance;
    }

    private SearchHistoryDao historyDao() {
        return DatabaseDictMain.getInstance(BaseApplication.instance).searchHistoryDao();
    }

    /**
     * A word looked up again replaces its earlier row, so it appears once with the newest time.
     */
    public void insert(SearchHistory history) {
        historyDao().insertHistory(history);
    }

    public void delete(SearchHistory history) {
        historyDao().deleteHistory(history);
    }

    public void deleteAll() {
        historyDao().clearHistories();
    }

    /**
     * Newest first, with the date parts and the formatted word ready for display.
     */
    public List<SearchHistory> queryAll() {
        List<SearchHistory> list = historyDao().getHistories();
        for (SearchHistory history : list) {
            history.formatTime();
            DictSpanHelper.applyToSearchHistory(history);
        }
        return list;
    }

    /**
     * One page of results. Show-all finds headwords, inflections and derivatives starting with
     * the keyword; the advanced tabs find inflections (fuzzy), phrases (exact) and, in their
     * content text, examples (related) containing it.
     */
    public List<DictSearchItem> search(String keyword, AdvTabState state, int offset, int limit) {
        IndexDao dao = DatabaseDictContent.getInstance(BaseApplication.instance).getIndexDao();
        // LIKE wildcards typed by the user are matched literally (the DAO uses ESCAPE '\').
        String word = keyword.trim().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        if (state.isShowAll()) {
            return dao.searchByWord(word + "%", WORD_TYPES, limit, offset);
        } else if (state.isRelated()) {
            return dao.searchByContent("%" + word + "%", EXAMPLE_TYPES, limit, offset);
        }
        return dao.searchByWord("%" + word + "%", state.isExact() ? PHRASE_TYPES : INFLECTION_TYPES, limit, offset);
    }
}
