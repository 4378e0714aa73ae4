/*
 * Reads the server's answers to the classroom and course card requests. Each parser builds a
 * JSONObject from the text and checks the result part with BookInfoParser.readResult. It returns
 * null when that result is not a success, and only then reads "data" into entity objects with the
 * shared Gson instance. parsePeriodSets also writes each set and its lessons to the classroom
 * database while it reads them.
 */
package com.bravano.vvportal.network;

import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.classroom.data.entity.CourseCard;
import com.bravano.vvportal.classroom.model.ClassroomDetail;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.entity.PeriodSetLesson;
import com.bravano.vvportal.entity.PeriodSetWrapper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers of the classroom and course card requests.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    /**
     * Returns the code that BookInfoParser.readResult finds in the answer, or ApiResult.BAD_ANSWER
     * when the text cannot be read as JSON.
     */
    public static int parseResult(String response) {
        try {
            return BookInfoParser.readResult(new JSONObject(response)).code;
        } catch (JSONException e) {
            return ApiResult.BAD_ANSWER;
        }
    }

    /**
     * The user's period sets with their lessons, stored in the classroom database. first is the
     * list, second whether the server asks for the study records to be synced.
     */
    public static Pair<List<PeriodSetWrapper>, Boolean> parsePeriodSets(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!BookInfoParser.readResult(json).isSuccess()) {
            return null;
        }
        JSONObject data = json.getJSONObject("data");
        JSONArray sets = data.getJSONArray("sets");
        List<PeriodSetWrapper> list = new ArrayList<>();
        ClassroomDatabase db = ClassroomDatabase.getInstance(BaseApplication.instance);
        // Each set is written to the database as soon as it is read. If a later set throws, the
        // sets before it are already stored, but no list is returned.
        for (int i = 0; i < sets.length(); i++) {
            JSONObject set = sets.getJSONObject(i);
            // The same set object is read twice: once whole as the wrapper, and once for its
            // "lessons" array, which goes into the lesson table.
            PeriodSetWrapper wrapper = BookInfoParser.GSON.fromJson(set.toString(), PeriodSetWrapper.class);
            List<PeriodSetLesson> lessons = BookInfoParser.GSON.fromJson(set.getJSONArray("lessons").toString(), new TypeToken<List<PeriodSetLesson>>() {
            }.getType());
            db.periodSetWrapperDao().insertAll(Collections.singletonList(wrapper));
            db.periodSetDao().insertAll(lessons);
            list.add(wrapper);
        }
        // optInt gives 0 for a missing key, so a missing "recordSync" reads as false. Only the
        // value 1 asks for a sync; 2, for example, gives false.
        return new Pair<>(list, data.optInt("recordSync") == 1);
    }

    public static CourseCard parseCourseCard(String response, int bookId, int userId) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!BookInfoParser.readResult(json).isSuccess()) {
            return null;
        }
        CourseCard card = BookInfoParser.GSON.fromJson(json.getJSONObject("data").toString(), CourseCard.class);
        // The book and user come from the caller's arguments and replace anything Gson set for
        // these fields.
        card.bookId = bookId;
        card.userId = userId;
        return card;
    }

    public static ClassroomDetail parseClassroomDetail(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!BookInfoParser.readResult(json).isSuccess()) {
            return null;
        }
        return BookInfoParser.GSON.fromJson(json.getJSONObject("data").toString(), ClassroomDetail.class);
    }
}
