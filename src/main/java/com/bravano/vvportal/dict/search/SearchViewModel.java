/*
 * Holds dictionary search state for a UI. search() and researchKeyword() first check the user's
 * time-limited authorization, then runSearch() starts an ActiveSearcher for an AdvTabState and
 * hands it one of four result LiveData objects to fill. History inserts, deletes and reloads run
 * on background executors and publish through historyList with postValue. initialize() must run
 * before any method that reads currentSearch or the result LiveData, since those fields are null
 * until then, and destroy() sets them back to null.
 */
package com.bravano.vvportal.dict.search;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ThreadUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.dict.event.PeriodExpiredEvent;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.content.bean.HotWordFullData;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;
import com.bravano.vvportal.dict.search.engine.ActiveSearcher;
import com.bravano.vvportal.dict.search.data.bean.AdvTabState;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.dict.search.engine.data.HistoryRepository;
import com.bravano.vvportal.entity.GuestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class SearchViewModel extends BaseViewModel {
    /**
     * Keyed by AdvTabState.toString(), so states with equal string forms share one slot;
     * runSearch() replaces entries and releaseSearchers() empties the map.
     */
    private Map<String, ActiveSearcher> activeSearchers = new HashMap<>(); // 活跃的搜索任务
    private MutableLiveData<List<DictSearchItem>> allResults; // 全部搜索结果
    private MutableLiveData<List<DictSearchItem>> relatedResults; // 相似搜索结果
    private MutableLiveData<List<DictSearchItem>> fuzzyResults; // 模糊搜索结果
    private MutableLiveData<List<DictSearchItem>> exactResults; // 精准搜索结果
    private MutableLiveData<AdvTabState> currentSearch;
    private MutableLiveData<Pair<Boolean, Integer>> countStatus = new MutableLiveData<>();
    private MutableLiveData<List<SearchHistory>> historyList = new MutableLiveData<>();
    /**
     * Last keyword passed to search() or researchKeyword(); null after initialize() or
     * resetResults(), which makes researchWithType() do nothing.
     */
    private String keyword;
    private final HistoryRepository historyRepository = HistoryRepository.getInstance(); // 搜索历史管理类
    /**
     * ThreadUtils single pool handed to every ActiveSearcher and used by reloadHistory(); history
     * writes use BaseApplication's singleThreadExecutor instead.
     */
    private final ExecutorService executor;
    private DictBook dictBook;

    public SearchViewModel() {
        executor = ThreadUtils.getSinglePool();
    }

    // 插入历史数据库
    private void insertHistory(final int indexXId, final String wordValue, final String showWordValue,
                               final String translationValue, final int type, final int offsetXId,
                               final int entryXId, final String microCode, final String macroCode, final long timestamp) {
        // Runs on the caller's thread, and each of its three callers queues it on the
        // application's single-thread executor; the trailing reloadHistory() queues a fresh query
        // so historyList observers get the updated list.
        SearchHistory h = new SearchHistory(indexXId, wordValue, showWordValue, translationValue,
                type, offsetXId, entryXId, microCode, macroCode, timestamp);
        historyRepository.insert(h);
        reloadHistory();
    }

    public void search(String keyword, int searchType) {
        this.keyword = keyword;
        // A fresh AdvTabState is built rather than reusing currentSearch, so showAll is false here
        // and the new state is not posted to currentSearch.
        AdvTabState search = new AdvTabState();
        search.setType(searchType);
        search.setShowAll(false);
        // If authorization fails nothing runs; reset=true is passed on to the searcher's start().
        if (checkAuthorization(dictBook)) {
            runSearch(keyword, search, true);
        }
    }

    public void researchWithType(final int searchType) {
        // Re-runs the stored keyword with a new type; skipped when the keyword is null or empty.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword, searchType);
        }
    }

    public void setDictBook(DictBook book) {
        this.dictBook = book;
    }

    public void insertHotWord(HotWord hotWord) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            // Looks up the full entry for the hot word by its offsetXId, then stores it as history
            // with type 0 and the current time.
            HotWordFullData hot = DatabaseDictContent.getInstance(BaseApplication.instance)
                    .getHistoryDao()
                    .queryByOffsetXId(hotWord.getOffsetXId());
            insertHistory(hot.getXId(), hot.getWordValue(), hot.getValue(), hot.getTranslation(), 0, hot.getOffsetXId(),
                    hot.getEntryXId(), hot.getRefId(), hot.getPrtId(), System.currentTimeMillis());
        });
    }

    public void reinsertHistory(SearchHistory history) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> insertHistory(history.getIndexXId(), history.getWordValue(),
                history.getShowWordValue(), history.getTranslationValue(), history.getType(), history.getOffsetXId(),
                history.getEntryXId(), history.getRefId(), history.getPrtId(), System.currentTimeMillis()));
    }

    public void insertSearchResult(DictSearchItem dictSearchItem) {
        BaseApplication.instance.singleThreadExecutor.execute(
                () -> insertHistory(
                        dictSearchItem.getIndexXId(),
                        dictSearchItem.getWordValue(),
                        dictSearchItem.getShowWordValue(),
                        dictSearchItem.getTranslationValue(),
                        dictSearchItem.getType(),
                        dictSearchItem.getOffsetXId(),
                        dictSearchItem.getEntryXId(),
                        dictSearchItem.getRefId(),
                        dictSearchItem.getPrtId(),
                        System.currentTimeMillis()));
    }

    public void researchKeyword(String keyword) {
        this.keyword = keyword;
        // Unlike search(), keeps the current AdvTabState with its type and showAll flag and passes
        // reset=false; nothing runs if currentSearch holds no state.
        AdvTabState advTabState = currentSearch.getValue();
        if (advTabState != null && checkAuthorization(dictBook)) {
            runSearch(keyword, advTabState, false);
        }
    }

    public void setSearchType(int searchType) {
        AdvTabState search = currentSearch.getValue();
        if (search != null) {
            // The state object is changed in place and then re-posted so observers are notified;
            // if currentSearch holds null, null is posted again.
            search.setType(searchType);
        }
        currentSearch.postValue(search);
    }

    // 删除历史记录中的record
    public void deleteHistory(SearchHistory history) {
        // Delete and re-query run in sequence on the same task, so the posted list is read after
        // the delete call returns.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            historyRepository.delete(history);
            List<SearchHistory> list = historyRepository.queryAll();
            historyList.postValue(list);
        });
    }

    public MutableLiveData<List<DictSearchItem>> getResultsByType(int searchType) {
        // Type codes: 0 fuzzy, 1 exact, 2 related; any other value returns null, and allResults is
        // not reachable here.
        if (searchType == 0) {
            return fuzzyResults;
        } else if (searchType == 1) {
            return exactResults;
        } else if (searchType == 2) {
            return relatedResults;
        }
        return null;
    }

    public void toggleFilter() {
        AdvTabState search = currentSearch.getValue();
        if (search != null) {
            // runSearch() reads showAll first, so when set, results go to allResults instead of a
            // per-type list.
            search.setShowAll(!search.isShowAll());
        }
        currentSearch.postValue(search);
    }

    public void clearHistory() {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            historyRepository.deleteAll();
            // Posts an empty list instead of re-querying, since the table was just emptied.
            historyList.postValue(new ArrayList<>());
        });
    }

    public void resetResults() {
        // LiveData.setValue must be called on the main thread, so resetResults() and destroy(),
        // which calls it, must run there.
        allResults.setValue(null);
        exactResults.setValue(null);
        fuzzyResults.setValue(null);
        relatedResults.setValue(null);
        keyword = null;
        releaseSearchers();
    }

    public int getSearchType() {
        AdvTabState search = currentSearch.getValue();
        // -1 means no search state exists.
        if (search == null) return -1;
        return search.getType();
    }

    public MutableLiveData<Pair<Boolean, Integer>> getCountStatus() {
        return countStatus;
    }

    public LiveData<List<DictSearchItem>> getAllResults() {
        return allResults;
    }

    public LiveData<AdvTabState> getCurrentSearch() {
        return currentSearch;
    }

    public void reloadHistory() {
        executor.execute(() -> {
            List<SearchHistory> list = historyRepository.queryAll();
            historyList.postValue(list);
        });
    }

    public MutableLiveData<List<SearchHistory>> getHistory() {
        return historyList;
    }

    // 停止当前正在进行的搜索
    public boolean stopCurrentSearch() {
        AdvTabState search = currentSearch.getValue();
        if (search != null) {
            // Only the searcher for the current state is stopped and other entries are left
            // untouched; returns false when there is no state or no searcher for it.
            ActiveSearcher searcher = activeSearchers.get(search.toString());
            if (searcher != null) {
                searcher.stop();
                return true;
            }
        }
        return false;
    }

    public void notifyCountStatus() {
        AdvTabState search = currentSearch.getValue();
        if (search != null) {
            countStatus.postValue(new Pair<>(search.isShowAll(), search.getType()));
        }
    }

    private void runSearch(String keyword, AdvTabState search, boolean reset) {
        String searchName = search.toString();
        ActiveSearcher activeSearcher = activeSearchers.get(searchName);
        if (activeSearcher != null) {
            // A searcher under the same key with the same keyword is kept as is, so repeating a
            // search does not restart it; otherwise the old one is cancelled before replacement.
            if (activeSearcher.getKeyword().equals(keyword)) {
                return; // 关键词没有变化时不重新查询
            }
            activeSearcher.cancel();
        }
        MutableLiveData<List<DictSearchItem>> live = null;
        // showAll takes priority over the type flags; if no flag matches, live stays null and the
        // searcher gets no target.
        if (search.isShowAll()) {
            live = allResults;
        } else if (search.isExact()) {
            live = exactResults;
        } else if (search.isFuzzy()) {
            live = fuzzyResults;
        } else if (search.isRelated()) {
            live = relatedResults;
        }
        activeSearcher = new ActiveSearcher(search, historyRepository, executor, live, keyword);
        activeSearcher.start(keyword, reset);
        // The new searcher overwrites any entry under the same key.
        activeSearchers.put(searchName, activeSearcher);
    }

    private boolean isAuthorizedAt(long timestamp, DictBook dictBook) {
        GuestInfo guestInfo = BaseApplication.instance.getCurrentUser();
        if (guestInfo != null && dictBook != null) {
            // Example: searchLimit 7 allows timestamps up to 7 × 86,400,000 = 604,800,000 (7 days
            // in milliseconds) after guestInfo.startTime. The 1000L literal keeps the product in
            // long, so limits above 24 days do not wrap as int arithmetic would. Period-authorized
            // books pass regardless of time.
            return dictBook.isPeriodAuthorized() ||
                    timestamp <= (guestInfo.startTime + (dictBook.getSearchLimit() * 1000L * 3600 * 24));
        }
        // No current user or no book counts as not authorized.
        return false;
    }

    private boolean checkAuthorization(DictBook dictBook) {
        ServerTimeOffset offset = BaseApplication.instance.timeOffset;
        // Without a server time offset the check fails with no PeriodExpiredEvent posted.
        if (offset != null) {
            boolean isAuthorized = isAuthorizedAt(offset.getServerRealTime(), dictBook);
            if (!isAuthorized) {
                EventBus.getDefault().post(new PeriodExpiredEvent());
            }
            return isAuthorized;
        }
        return false;
    }

    private void releaseSearchers() {
        for (Map.Entry<String, ActiveSearcher> entry : activeSearchers.entrySet()) {
            ActiveSearcher activeSearcher = entry.getValue();
            // Each searcher is cancelled before the map drops its reference.
            activeSearcher.cancel();
        }
        activeSearchers.clear();
    }

    public void initialize() {
        // Creates new LiveData objects, so observers of the old ones must fetch them again through
        // the getters; currentSearch starts with a default AdvTabState so researchKeyword() and
        // the setters have a state to act on.
        currentSearch = new MutableLiveData<>(new AdvTabState());
        allResults = new MutableLiveData<>();
        relatedResults = new MutableLiveData<>();
        fuzzyResults = new MutableLiveData<>();
        exactResults = new MutableLiveData<>();
        releaseSearchers();
        keyword = null;
    }

    public void destroy() {
        // resetResults() must run while the LiveData fields are still non-null, because it calls
        // setValue on them.
        resetResults();
        allResults = null;
        relatedResults = null;
        exactResults = null;
        fuzzyResults = null;
        currentSearch = null;
    }
}
