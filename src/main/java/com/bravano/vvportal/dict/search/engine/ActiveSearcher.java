package com.bravano.vvportal.dict.search.engine;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.DictSpanHelper;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.event.SearchFinishEvent;
import com.bravano.vvportal.dict.search.data.SearchOptions;
import com.bravano.vvportal.dict.search.data.bean.AdvTabState;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.dict.search.engine.data.HistoryRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

/**
 * One search of one tab state. Results come a page at a time on the executor: each page is added
 * to the rows found so far, the whole list is posted to the result holder and a SearchFinishEvent
 * tells whether more pages remain. The tab state is copied, since the caller changes its own in
 * place.
 */
public class ActiveSearcher {
    private static final int PAGE_SIZE = 20;

    private final AdvTabState state = new AdvTabState();
    private final HistoryRepository repository;
    private final ExecutorService executor;
    private final MutableLiveData<List<DictSearchItem>> results;
    private final SearchOptions options;
    /**
     * Only touched on the executor.
     */
    private final List<DictSearchItem> found = new ArrayList<>();
    private boolean noMoreData;
    private volatile String keyword;
    private volatile boolean canceled;

    public ActiveSearcher(AdvTabState search, HistoryRepository repository, ExecutorService executor,
                          MutableLiveData<List<DictSearchItem>> results, String keyword) {
        state.setType(search.getType());
        state.setShowAll(search.isShowAll());
        this.repository = repository;
        this.executor = executor;
        this.results = results;
        this.keyword = keyword;
        // Examples are found in their content text; the show-all list labels inflections and
        // derivatives.
        options = new SearchOptions(!state.isShowAll() && state.isRelated(), state.isShowAll());
    }

    /**
     * Opens the content database ahead of the first search.
     */
    public static void init() {
        DatabaseDictContent.getInstance(BaseApplication.instance).getOpenHelper().getReadableDatabase();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Searches the first page for keyword. With reset the rows shown so far are cleared at once;
     * otherwise they stay until the new page replaces them.
     */
    public void start(String keyword, boolean reset) {
        this.keyword = keyword;
        canceled = false;
        if (reset) {
            results.postValue(new ArrayList<>());
        }
        executor.execute(() -> {
            found.clear();
            noMoreData = false;
            searchPage();
        });
    }

    /**
     * Load more: the search, stopped at the end of its last page, goes on with the next one. When
     * nothing is left, only the finish event is sent again.
     */
    public void stop() {
        canceled = false;
        executor.execute(() -> {
            if (noMoreData) {
                EventBus.getDefault().post(new SearchFinishEvent(state, false, true));
            } else {
                searchPage();
            }
        });
    }

    /**
     * A page still being searched is dropped and reported as canceled.
     */
    public void cancel() {
        canceled = true;
    }

    private void searchPage() {
        String word = keyword;
        List<DictSearchItem> page = canceled ? null : repository.search(word, state, found.size(), PAGE_SIZE);
        if (page == null || canceled) {
            EventBus.getDefault().post(new SearchFinishEvent(state, true, noMoreData));
            return;
        }
        for (DictSearchItem item : page) {
            // Phrases are plain text; words are formatted entry lists, and so is the word an example
            // is shown under (its sentence is highlighted instead).
            if (state.isShowAll() || state.isFuzzy() || options.isContentMode()) {
                DictSpanHelper.bindWordHighlight(word, item, options);
            } else {
                DictSpanHelper.highlightWordResult(word, item, options);
            }
        }
        found.addAll(page);
        noMoreData = page.size() < PAGE_SIZE;
        results.postValue(new ArrayList<>(found));
        EventBus.getDefault().post(new SearchFinishEvent(state, false, noMoreData));
    }
}
