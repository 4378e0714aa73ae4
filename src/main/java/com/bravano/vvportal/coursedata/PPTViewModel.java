/*
 * Loads a lesson's course record and content from the local databases and its slide pages or cards
 * from the server, and shares them with the screen through LiveData. setSource must be called
 * first, because load reads the ids and mode it stores. load runs on the application's background
 * executor: it posts prepared first, then either pages or cards according to the ppt flag. Page
 * and card bodies reach the fragments as EventBus events keyed by position rather than through
 * LiveData.
 */
package com.bravano.vvportal.coursedata;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.coursecard.data.model.CardData;
import com.bravano.vvportal.coursecard.data.model.CardItem;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.course.CourseCardDbHelper;
import com.bravano.vvportal.database.dao.course.CourseInfoDao;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.lesson.event.CardContentReadyEvent;
import com.bravano.vvportal.lesson.event.CheckFavStatusEvent;
import com.bravano.vvportal.lesson.event.ContentReadyEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.network.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by a slide or card lesson screen and its page fragments: the course and its
 * content (prepared), the slide pages or cards of the chapter, the bar state of the slide screen
 * (0 hidden, 1 hiding, 2 shown), and the html of each page, handed out by events.
 */
public class PPTViewModel extends ViewModel {
    /**
     * barState is written with setValue, so setBarState and toggleBars must run on the main
     * thread; the other three are posted from the background load.
     */
    private final MutableLiveData<Integer> barState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> prepared = new MutableLiveData<>();
    private final MutableLiveData<List<PPTPage>> pages = new MutableLiveData<>();
    private final MutableLiveData<List<CardItem>> cards = new MutableLiveData<>();

    private int courseId;
    private Chapter chapter;
    private boolean ppt;
    private boolean favMode;
    /**
     * Set before the background work starts, so repeated setActive or setLoading calls trigger at
     * most one load; refresh ignores it.
     */
    private boolean started;
    /**
     * Filled by prepare on the executor thread and read through getCourse and getContent; they
     * hold the loaded values once prepared has posted.
     */
    private CourseInfo course;
    private CourseContent content;

    public void setSource(int courseId, Chapter chapter, boolean ppt, boolean favMode) {
        this.courseId = courseId;
        this.chapter = chapter;
        this.ppt = ppt;
        this.favMode = favMode;
    }

    public LiveData<Integer> getBarState() {
        return barState;
    }

    public void setBarState(int state) {
        barState.setValue(state);
    }

    public void toggleBars() {
        Integer state = barState.getValue();
        // Only a shown bar (2) toggles to hidden (0); null, 0 and the hiding state 1 all go to
        // shown.
        barState.setValue(state != null && state == 2 ? 0 : 2);
    }

    public LiveData<Boolean> getPrepared() {
        return prepared;
    }

    public LiveData<List<PPTPage>> getPages() {
        return pages;
    }

    public LiveData<List<CardItem>> getCards() {
        return cards;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public CourseContent getContent() {
        return content;
    }

    /**
     * The slide screen became active: its pages load once.
     */
    public void setActive(boolean active) {
        if (active && !started) load();
    }

    /**
     * The card screen shows its spinner: its cards load once.
     */
    public void setLoading(boolean loading) {
        if (loading && !started) load();
    }

    /**
     * Loads the cards again (pull to refresh in the favourites).
     */
    public void refresh() {
        load();
    }

    private void load() {
        started = true;
        // All database and network work runs on the executor, and results go out with postValue
        // because this is not the main thread.
        BaseApplication.instance.executor.execute(() -> {
            boolean ok = prepare();
            // prepared is posted before the list request, so the screen learns the course state
            // even if the list then fails; false means no course row or a database error.
            prepared.postValue(ok);
            try {
                Map<String, String> params = new HashMap<>();
                params.put("courseId", String.valueOf(courseId));
                // Without a chapter, the server is asked for chapter -1.
                params.put("chapterId", String.valueOf(chapter != null ? chapter.id : -1));
                if (ppt) {
                    pages.postValue(fetch("course/ppt/list", params, "pages", new TypeToken<List<PPTPage>>() {
                    }.getType()));
                } else {
                    // Only the card request carries the favourites flag, sent as the text true or
                    // false.
                    params.put("fav", String.valueOf(favMode));
                    cards.postValue(fetch("course/card/list", params, "cards", new TypeToken<List<CardItem>>() {
                    }.getType()));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                // A failed request posts null to the same LiveData, so observers must treat null
                // as the failure case, distinct from an empty list.
                if (ppt) pages.postValue(null);
                else cards.postValue(null);
            }
        });
    }

    private boolean prepare() {
        // Two connections are opened, one per database layer, and both are closed in finally
        // whether the query succeeds, finds nothing or throws.
        DatabaseConnection connection = DatabaseHelper.getInstance().openDatabase();
        DbSession session = DbManager.getInstance().openDatabase();
        try {
            course = CourseCardDbHelper.getInstance().queryBook(session, connection, courseId);
            content = CourseInfoDao.getInstance().loadCourseContent(connection, courseId, 10, false, false, false);
            // Success is judged by the course row alone.
            return course != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        }
    }

    private static <T> T fetch(String path, Map<String, String> params, String key, Type type) throws Exception {
        // rsp.first is the response body; the second part of the pair is not read.
        Pair<String, Map<String, String>> rsp = new ApiRequest(path, params, null, null).execute();
        JsonObject json = new Gson().fromJson(rsp.first, JsonObject.class);
        // Gson returns null for a missing key instead of throwing, so an answer without it posts
        // null as the list; a body that is not a JSON object throws and reaches load's catch.
        return new Gson().fromJson(json.get(key), type);
    }

    /**
     * Hands the slide's html (its image at the device width) to the page fragment at this position.
     */
    public void loadPage(PPTPage page, int position) {
        // Nothing is posted for a null page; the event carries the position so subscribers can
        // tell which page it is for.
        if (page != null) EventBus.getDefault().post(new ContentReadyEvent(position, WebViewHelper.processHtml("<img src=\"" + page.getImageUrl() + "\">")));
    }

    /**
     * Hands both sides of a card to the card fragment at this page.
     */
    public void init(CardData data, int pageIndex) {
        // Either side may be null or empty; the event passes both on as they are.
        if (data != null) EventBus.getDefault().post(new CardContentReadyEvent(pageIndex, data.front, data.back));
    }

    /**
     * Reports whether the card shown is in the user's favourites.
     */
    public void loadCard(CardItem item) {
        // item must not be null; the favourite state comes from its collect entry, not from a new
        // request.
        EventBus.getDefault().post(new CheckFavStatusEvent(item, item.isFav()));
    }
}
