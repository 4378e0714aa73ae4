/*
 * Carries the purchase-list request's outcome back into BookSetFragment. A response sets the
 * owner's hasGotPurchase before handing the text and the stored position (the user id in
 * BookSetFragment) to BookSetWorker.parsePurchases. An error falls back to requestBookSetData.
 */
package com.bravano.vvportal.fragment;

import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.worker.parse.BookSetWorker;

import java.util.Map;

class BookSetPurchaseCallback implements PayCallback {
    final BookSetFragment owner;
    final int position;


    BookSetPurchaseCallback(BookSetFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResponse(String response, Map<String, String> head) {
        owner.hasGotPurchase = true;
        BookSetWorker.parsePurchases(response, position);
    }

    @Override
    public void onError(Throwable error) {
        owner.requestBookSetData();
    }
}
