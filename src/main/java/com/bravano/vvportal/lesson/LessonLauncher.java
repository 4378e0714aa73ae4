package com.bravano.vvportal.lesson;

import androidx.core.util.Pair;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.coursecard.data.model.CardItem;
import com.bravano.vvportal.coursecard.data.model.CollectItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.lesson.event.DelCollectEvent;
import com.bravano.vvportal.lesson.event.SaveCollectEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.network.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the lessons a course menu or card chooser points at, and keeps the user's favourite
 * cards on the server.
 */
public class LessonLauncher {
    private LessonLauncher() {
    }

    /**
     * Opens an exercise or test chapter in the exam screen. index is the lesson's slot (1-based),
     * pageIndex the card page it sits on and groupId its lesson group; all three come back in the
     * exam's exit event.
     */
    public static void launch(BaseActivity activity, Chapter chapter, CourseInfo course, int index, int pageIndex, int groupId, boolean statistic) {
        String url = chapter.url == null ? "" : chapter.url.replace("{id}", String.valueOf(chapter.id));
        CourseExamActivity.start(activity, url, course, chapter, statistic, index, pageIndex, groupId);
    }

    /**
     * A page asked for a special page: it opens in the in-app browser. May be called from a
     * page's bridge thread.
     */
    public static void openSpdPage(BaseActivity activity, String url) {
        if (activity != null) activity.runOnUiThread(() -> activity.openUrl(url));
    }

    /**
     * Adds the card to the user's favourites and posts SaveCollectEvent with the collects the
     * server now holds for the lesson (null on failure). Runs on the calling worker thread.
     */
    public static void addCollect(int courseId, CardItem item, int unitId, int userId, int index, boolean favMode) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("unitId", String.valueOf(unitId));
        params.put("lessonId", String.valueOf(item.lessonId));
        params.put("cardId", String.valueOf(item.cardId));
        params.put("userId", String.valueOf(userId));
        params.put("pageIndex", String.valueOf(index));
        params.put("fav", String.valueOf(favMode));
        List<CollectItem> collects = null;
        try {
            Pair<String, Map<String, String>> rsp = new ApiRequest("course/card/collect/add", params, null, null).execute();
            JsonObject json = new Gson().fromJson(rsp.first, JsonObject.class);
            collects = new Gson().fromJson(json.get("collects"), new TypeToken<List<CollectItem>>() {
            }.getType());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        EventBus.getDefault().post(new SaveCollectEvent(index, collects));
    }

    /**
     * Removes the favourite and posts DelCollectEvent with it (null on failure).
     */
    public static void removeCollect(int courseId, CollectItem collect, int index) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("lessonId", String.valueOf(collect.lessonId));
        params.put("cardId", String.valueOf(collect.cardId));
        params.put("userId", String.valueOf(collect.userId));
        CollectItem removed = null;
        try {
            new ApiRequest("course/card/collect/del", params, null, null).execute();
            removed = collect;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        EventBus.getDefault().post(new DelCollectEvent(index, removed));
    }
}
