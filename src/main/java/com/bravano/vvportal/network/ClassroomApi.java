package com.bravano.vvportal.network;

import androidx.core.util.Pair;

import com.android.volley.Request;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Classroom requests, sent on the thread that subscribes.
 */
public final class ClassroomApi {
    private ClassroomApi() {
    }

    /**
     * The classroom info page found in the classroom's web page; the url carries its own query.
     */
    public static Single<String> getClassroomInfo(String url) {
        return Single.fromCallable(() -> new ApiRequest(url, Request.Method.GET, null, null, null).execute().first);
    }

    public static Single<Pair<String, Map<String, String>>> joinClassroom(String classroomId, String userId, String number, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("classroom_id", classroomId);
        params.put("user_id", userId);
        params.put("student_number", number);
        params.put("student_name", name);
        return Single.fromCallable(() -> new ApiRequest("classroom/join", params, null, null).execute());
    }
}
