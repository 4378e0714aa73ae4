/*
 * Receives the raw result of the fetch that BaseDetailFragment.fetchDetailFromNetwork starts and
 * passes it to BookInfoParser, keeping the returned work in the fragment's disposables; errors are
 * dropped.
 */
package com.bravano.vvportal.fragment;

import java.util.Map;

import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.PayCallback;

class DetailRequestCallback implements PayCallback {
    final BaseDetailFragment fragment;

    DetailRequestCallback(BaseDetailFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(String result, Map<String, String> params) {
        fragment.disposables.add(BookInfoParser.parse(result, true));
    }

    @Override
    public void onError(Throwable t) {

    }
}
