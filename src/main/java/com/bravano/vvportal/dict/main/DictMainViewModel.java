/*
 * Loads the dictionary book record and then the hot words, publishes them as LiveData and
 * announces outcomes on EventBus. Every load runs on
 * BaseApplication.instance.singleThreadExecutor, so jobs run one after another, and loadBook is
 * also synchronized. Creating the view model starts loadInitialData at once. loadBook uses the
 * stored book unless asked to update; otherwise it fetches the book and its detail from the
 * network and replaces the stored record. refreshAuthorization repeats only the detail step on the
 * current book.
 */
package com.bravano.vvportal.dict.main;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.dict.event.BookRefreshEvent;
import com.bravano.vvportal.dict.event.DictBookEmptyEvent;
import com.bravano.vvportal.dict.event.SearchLimitBuyEvent;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.main.data.dao.DictBookDao;
import com.bravano.vvportal.dict.main.data.repo.HotWordRepository;
import com.bravano.vvportal.dict.search.engine.ActiveSearcher;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

public class DictMainViewModel extends BaseViewModel {
    /**
     * Written only with postValue, so observers get values on the main thread.
     */
    private MutableLiveData<List<HotWord>> hotWords = new MutableLiveData<>();
    private MutableLiveData<Integer> hotWordCount = new MutableLiveData<>();
    private MutableLiveData<DictBook> book = new MutableLiveData<>();

    private final HotWordRepository repository;

    public DictMainViewModel() {
        repository = HotWordRepository.getInstance();

        loadInitialData();
    }

    @SuppressLint("CheckResult")
    private synchronized DictBook loadBook(boolean update) {
        try {
            DictBookDao dao = DatabaseDictMain.getInstance(BaseApplication.instance).dictBookDao();
            DictBook fromDb = dao.getBook();

            if (fromDb != null && !update) {
                return fromDb;
            }

            AtomicReference<DictBook> ref = new AtomicReference<>();
            NetworkUtils.requestDictBook().subscribe((data, error) -> {
                if (data != null) {
                    DictBook book = BookInfoParser.parseDictBook(data);
                    if (book != null) {
                        ref.set(book);
                    }
                }

                if (error != null) {
                    ErrorLogger.log(error);
                }
            });

            DictBook book = ref.get();

            if (book == null) {
                return book;
            }

            // The detail step copies authorization and search limit onto the book, then clears the
            // table and inserts this book so it replaces the stored record. The book is returned
            // whether or not this step succeeded.
            NetworkUtils.requestBookDetail(true, book.getCompanyId(), book.getCompanyIdentifier(), book.getBookIdentifier(), book.getBookId())
                    .subscribe((page, throwable) -> {
                        if (page != null) {
                            CourseInfo courseInfo = BookInfoParser.parseBookDetail(page).info;
                            int searchLimit = courseInfo.searchConfig.limitCount;

                            book.setPeriodAuthorized(courseInfo.getPeriodAuthorized());
                            book.setSearchLimit(searchLimit);

                            dao.clear();
                            dao.insertBook(book);
                        }
                        if (throwable != null) {
                            ErrorLogger.log(throwable);
                        }
                    });

            return book;
        } catch (UnsupportedEncodingException | JSONException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public MutableLiveData<DictBook> getBook() {
        return book;
    }

    /**
     * Order: post the book, refresh the hot-word repository, read the words and their count,
     * initialise ActiveSearcher, then post the words last. A null book posts DictBookEmptyEvent
     * instead, so no hot words are posted and the fragment's showHotWords does not run to close
     * its loading display.
     */
    public void loadInitialData() {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            DictBook dictBook = loadBook(false);
            if (dictBook != null) {
                book.postValue(dictBook);

                repository.refresh();
                List<HotWord> words = repository.getHotWords();
                updateHotWordCount();
                ActiveSearcher.init();

                hotWords.postValue(words);
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new DictBookEmptyEvent());
            }
        });
    }

    public MutableLiveData<List<HotWord>> getHotWords() {
        return hotWords;
    }

    public MutableLiveData<Integer> getHotWordCount() {
        return hotWordCount;
    }

    @SuppressLint("CheckResult")
    public void refreshAuthorization() {
        // book.getValue runs on the executor thread and returns the last value set, not one still
        // pending from postValue. On success the same DictBook held by the LiveData is changed in
        // place without a new post, the stored record is replaced and SearchLimitBuyEvent carries
        // the parsed detail.
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            DictBook theBook = book.getValue();
            if (theBook != null) {
                try {
                    NetworkUtils.requestBookDetail(true, theBook.getCompanyId(), theBook.getCompanyIdentifier(), theBook.getBookIdentifier(), theBook.getBookId())
                            .subscribe((s, throwable) -> {
                                if (s != null) {
                                    BookDetail book = BookInfoParser.parseBookDetail(s);
                                    CourseInfo courseInfo = book.info;
                                    int searchLimit = courseInfo.searchConfig.limitCount;

                                    theBook.setPeriodAuthorized(courseInfo.getPeriodAuthorized());
                                    theBook.setSearchLimit(searchLimit);

                                    DictBookDao dao = DatabaseDictMain.getInstance(BaseApplication.instance).dictBookDao();
                                    dao.clear();
                                    dao.insertBook(theBook);

                                    org.greenrobot.eventbus.EventBus.getDefault().post(new SearchLimitBuyEvent(book));
                                    return;
                                }
                                if (throwable != null) {
                                    ErrorLogger.log(throwable);
                                }
                            });
                } catch (UnsupportedEncodingException | JSONException exception) {
                    exception.printStackTrace();
                }
            }
            // Posted on every run of this job, whatever happened above.
            org.greenrobot.eventbus.EventBus.getDefault().post(new SearchLimitBuyEvent(null));
        });
    }

    /**
     * Runs on the caller's thread; loadInitialData calls it from the executor.
     */
    public void updateHotWordCount() {
        int count = repository.getHotWordCount();
        hotWordCount.postValue(count);
    }

    /**
     * Forces a network fetch with update true. A null result leaves the current book LiveData
     * untouched, and BookRefreshEvent is posted either way.
     */
    public void reloadBook() {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            DictBook b = loadBook(true);
            if (b != null) {
                book.postValue(b);
            }

            org.greenrobot.eventbus.EventBus.getDefault().post(new BookRefreshEvent());
        });
    }
}
