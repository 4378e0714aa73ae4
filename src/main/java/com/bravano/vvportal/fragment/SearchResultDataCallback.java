/*
 * Finishes a search request for one SearchResultFragment. On a response it first saves the keyword
 * through UserDbHelper, then parses the reply with StoreWorker under the owner's tag, the suffix
 * that fragment's receiver listens on. On an error it only hides the activity's loading indicator.
 */
package com.bravano.vvportal.fragment;

import com.bravano.vvportal.database.dao.UserDbHelper;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.worker.parse.StoreWorker;

import java.util.Map;

class SearchResultDataCallback implements PayCallback {
    final SearchResultFragment owner;
    final String keyword;


    SearchResultDataCallback(SearchResultFragment owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void onResponse(String response, Map<String, String> head) {
        UserDbHelper.saveSearchWord(keyword);
        StoreWorker.parseSearch(91, response, owner.tag);
    }

    @Override
    public void onError(Throwable error) {
        owner.activity.dismissLoading();
    }
}
