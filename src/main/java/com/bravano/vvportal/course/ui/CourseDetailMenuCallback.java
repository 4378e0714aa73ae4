/*
 * Callback for a menu item's network request: the response body and the clicked course unit go to
 * MenuActionHandler together, and any failure shows the hosting activity's network error instead.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.ui.helper.MenuActionHandler;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class CourseDetailMenuCallback implements PayCallback {
    final CourseDetailMenuFragment fragment;
    final CourseUnit item;

    CourseDetailMenuCallback(CourseDetailMenuFragment fragment, CourseUnit item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResponse(String data, Map<String, String> headers) {
        MenuActionHandler.handle(data, item);
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.showNetworkError();
    }
}
