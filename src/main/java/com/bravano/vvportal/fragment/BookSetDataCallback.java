/*
 * Hands the book-set page request's outcome back into the fragment's loading chain: a response
 * goes to BookSetWorker.parsePageData, and an error moves straight on to the owner's loadPageData
 * step.
 */
package com.bravano.vvportal.fragment;

import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.worker.parse.BookSetWorker;

import java.util.Map;

class BookSetDataCallback implements PayCallback {
    final BookSetFragment owner;

    BookSetDataCallback(BookSetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response, Map<String, String> head) {
        BookSetWorker.parsePageData(response);
    }

    @Override
    public void onError(Throwable error) {
        owner.loadPageData();
    }
}
