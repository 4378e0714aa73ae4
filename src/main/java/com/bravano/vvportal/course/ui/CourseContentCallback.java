/*
 * Network callback for course content: a successful response is parsed by BookInfoParser and shown
 * in the fragment's web view, and any error makes the fragment reload its content.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class CourseContentCallback implements PayCallback {
    final CourseContentFragment fragment;

    CourseContentCallback(CourseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String data, Map<String, String> headers) {
        fragment.webView.showContent(BookInfoParser.parse(data, false));
    }

    @Override
    public void onError(Throwable e) {
        fragment.reloadContent();
    }
}
