package com.bravano.vvportal.task;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.pay.ItemPaySuccessEvent;
import com.bravano.vvportal.vip.event.VipPaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Asks the server whether an order the pay client reported on was paid. Only the server's answer
 * counts: the order is paid when its status is above 0, and the status it answers is kept on the
 * entity. The server may learn of a payment after the client, so a first report is asked up to
 * three times, two seconds apart; a duplicate report (the same result delivered again) is asked
 * once. A paid order is posted as ItemPaySuccessEvent, and a VIP order also as VipPaySuccessEvent; the
 * listener gets the entity only for a paid order.
 */
public class PayTask extends AsyncTask<Void, Void, Boolean> {
    private static final int ATTEMPTS = 3;
    private static final long RETRY_DELAY = 2000L;

    public interface PayTaskListener {
        void onPayTaskFinished(boolean isSuccess, PayEntity payEntity);
    }

    private final boolean duplicate;
    private final PayEntity payEntity;
    private PayTaskListener listener;

    public PayTask(boolean duplicate, PayEntity payEntity) {
        this.duplicate = duplicate;
        this.payEntity = payEntity;
    }

    public void setListener(PayTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (payEntity == null || payEntity.orderNo == null) return false;
        int attempts = duplicate ? 1 : ATTEMPTS;
        for (int i = 0; i < attempts; i++) {
            if (i > 0) SystemClock.sleep(RETRY_DELAY);
            try {
                JSONObject json = new JSONObject(NetworkUtils.call("order/status",
                        NetworkUtils.params("order_no", payEntity.orderNo)).blockingGet().first);
                if (!new ApiResult(json).isSuccess()) return false;
                payEntity.status = json.getJSONObject("data").optInt("status", 0);
                if (payEntity.status > 0) return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        if (paid) {
            EventBus.getDefault().post(new ItemPaySuccessEvent(payEntity.itemType, payEntity.itemId));
            if (BookTypeUtils.isVip(payEntity.itemType)) {
                EventBus.getDefault().post(new VipPaySuccessEvent());
            }
        }
        if (listener != null) listener.onPayTaskFinished(paid, paid ? payEntity : null);
    }
}
