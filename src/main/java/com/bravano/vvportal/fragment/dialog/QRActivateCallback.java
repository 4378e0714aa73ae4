/*
 * Handles QR activation network results. A response is parsed on the app's single-thread executor
 * inside an opened database session, and an error calls the fragment's onActivateError.
 */
package com.bravano.vvportal.fragment.dialog;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.network.PayCallback;

import java.util.Map;

class QRActivateCallback implements PayCallback {

    final QRActivateFragment fragment;

    QRActivateCallback(QRActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response, Map<String, String> resultEntity) {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            // The finally block closes the database even if parseResult throws, so each
            // openDatabase here is matched by one closeDatabase.
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                fragment.parseResult(session, response, resultEntity);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        fragment.onActivateError();
    }
}
