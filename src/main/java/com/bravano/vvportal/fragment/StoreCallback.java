/*
 * Hands the store request's result back for one StoreFragment: a response is parsed by StoreWorker
 * under the owner's volleyTag, and an error only hides the owner activity's loading indicator.
 */
package com.bravano.vvportal.fragment;

import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.worker.parse.StoreWorker;

import java.util.Map;

class StoreCallback implements PayCallback {
    final StoreFragment owner;

    StoreCallback(StoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response, Map<String, String> head) {
        StoreWorker.parseStore(90, response, owner.volleyTag);
    }

    @Override
    public void onError(Throwable error) {
        owner.activity.dismissLoading();
    }
}
