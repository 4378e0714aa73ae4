package com.bravano.vvportal.pay;

import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.fragment.dialog.PayProgressDialog;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.recharge.RechargeCoin;
import com.bravano.vvportal.util.BroadcastHelper;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders and payments. An order is created on the server ("order/create"); the pay dialog hears of
 * it by broadcast (PAY_BC_GET_ORDER_INFO_SUCCESS with KEY_PAY_ENTITY, or _FAIL with
 * KEY_WORKER_ERROR_CODE), the recharge page by OrderInfoSuccessEvent or PayFailEvent.
 * <p>
 * There is no direct pay (Alipay) client on this host: a direct payment always ends unpaid
 * (PAY_BC_PAY_FAIL, or PayFailEvent on the recharge page). A WeChat payment goes to the WeChat app;
 * when it cannot be handed over it ends unpaid the same way. Whether an order was paid is only
 * ever taken from the server (PayTask).
 * <p>
 * It also keeps which items the current user bought, loaded from "user/purchases", for the series
 * lists.
 */
public final class PayDialogUtils {
    private static final String TAG_PROGRESS = "FRAG_PAY_PROGRESS";
    /** Item type of a recharge package in an order. */
    private static final int ITEM_RECHARGE = 30;

    private static final Set<String> purchasedItems = new HashSet<>();
    private static final Set<Integer> purchasedSeries = new HashSet<>();
    private static int purchaseUserId = -1;

    private PayDialogUtils() {
    }

    public static void showLoading(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG_PROGRESS) == null) {
            fm.beginTransaction().add(PayProgressDialog.newInstance(), TAG_PROGRESS).commitAllowingStateLoss();
        }
    }

    public static void dismissLoading(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG_PROGRESS);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** The server's message for a code that could not be activated. */
    public static void showActivateFailDialog(String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(BaseApplication.instance, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Orders an item of the pay dialog. The loading dialog stays until the dialog has the answer.
     * Team buys are ordered at the team price.
     */
    public static void requestOrder(FragmentManager fm, String tag, int payType, int itemId, String identifier, int itemType,
                                    int companyId, String companyIdentifier, int userId, PeriodGoods periodGoods,
                                    String name, String author, String category, String cover, int bookType,
                                    String chapterIds, int wholeStatus, boolean isTeamBuy) {
        showLoading(fm);
        Map<String, String> params = NetworkUtils.params("item_id", itemId, "item_type", itemType, "pay_type", payType,
                "price", Math.round(isTeamBuy ? periodGoods.teamPrice : periodGoods.price), "user_id", userId,
                "period_id", periodGoods.id, "identifier", identifier, "company_id", companyId,
                "company_identifier", companyIdentifier, "book_type", bookType, "name", name, "author", author,
                "category", category, "cover", cover, "chapter_ids", chapterIds, "whole_status", wholeStatus,
                "team_buy", isTeamBuy ? 1 : 0);
        NetworkUtils.send("order/create", params, tag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                Intent intent;
                try {
                    JSONObject json = new JSONObject(response);
                    ApiResult result = new ApiResult(json);
                    if (result.isSuccess()) {
                        intent = new Intent("PAY_BC_GET_ORDER_INFO_SUCCESS");
                        intent.putExtra("KEY_PAY_ENTITY", parseEntity(json));
                    } else {
                        intent = new Intent("PAY_BC_GET_ORDER_INFO_FAIL");
                        intent.putExtra("KEY_WORKER_ERROR_CODE", result.code);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    intent = new Intent("PAY_BC_GET_ORDER_INFO_FAIL");
                }
                BroadcastHelper.send(intent);
            }

            @Override
            public void onError(Throwable error) {
                BroadcastHelper.send(new Intent("PAY_BC_GET_ORDER_INFO_FAIL"));
            }
        });
    }

    /** Orders a recharge package of the recharge page. */
    public static void showPayDialog(int payType, RechargeCoin coin) {
        Map<String, String> params = NetworkUtils.params("item_id", coin.id, "item_type", ITEM_RECHARGE,
                "pay_type", payType, "price", coin.price);
        NetworkUtils.send("order/create", params, null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (new ApiResult(json).isSuccess()) {
                        EventBus.getDefault().post(new OrderInfoSuccessEvent(parseEntity(json)));
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                EventBus.getDefault().post(new PayFailEvent());
            }

            @Override
            public void onError(Throwable error) {
                EventBus.getDefault().post(new PayFailEvent());
            }
        });
    }

    private static PayEntity parseEntity(JSONObject json) throws Exception {
        return new Gson().fromJson(json.getJSONObject("data").toString(), PayEntity.class);
    }

    /** Direct payment of the pay dialog: no client here, so the order stays unpaid. */
    public static void startDirectPay(BaseActivity activity, PayEntity entity) {
        BroadcastHelper.send(new Intent("PAY_BC_PAY_FAIL"));
    }

    /** WeChat payment of the pay dialog; the WeChat app answers to the app's pay entry. */
    public static void startWxPay(PayEntity entity, IWXAPI wxApi) {
        if (!sendWxPay(entity, wxApi)) {
            BroadcastHelper.send(new Intent("PAY_BC_PAY_FAIL"));
        }
    }

    /** Direct payment of the recharge page: no client here, so the order stays unpaid. */
    public static void payByAlipay(BaseActivity activity, PayEntity entity) {
        EventBus.getDefault().post(new PayFailEvent());
    }

    public static void payByWeChat(PayEntity entity, IWXAPI wxApi) {
        if (!sendWxPay(entity, wxApi)) {
            EventBus.getDefault().post(new PayFailEvent());
        }
    }

    private static boolean sendWxPay(PayEntity entity, IWXAPI wxApi) {
        PayReq req = new PayReq();
        req.appId = BaseApplication.instance.getSocialKey();
        req.prepayId = entity.orderNo;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = String.valueOf(System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return wxApi.sendReq(req);
    }

    /** The snapshot's period goods when it is the one with this id, else null. */
    public static PeriodGoods findPeriodGoods(BookSnapshot snapshot, int id) {
        PeriodGoods goods = snapshot == null ? null : snapshot.periodGoods;
        return goods != null && goods.id == id ? goods : null;
    }

    /**
     * Loads what the current user bought ("user/purchases") into the purchase state; items are
     * kept as "type:id".
     */
    public static void prepare() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        if (user == null) return;
        int userId = user.id;
        NetworkUtils.requestPurchases(null, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!new ApiResult(json).isSuccess()) return;
                    savePurchases(userId, json.getJSONArray("data"));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }

    /** Adds the records of a "user/purchases" answer to the user's purchase state. */
    public static void savePurchases(int userId, JSONArray list) throws JSONException {
        synchronized (purchasedItems) {
            restoreUser(userId);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                purchasedItems.add(item.optInt("itemType") + ":" + item.optInt("itemId"));
            }
        }
    }

    /** The purchase state belongs to one user; another user's state is dropped. */
    public static void restoreUser(int userId) {
        synchronized (purchasedItems) {
            if (purchaseUserId != userId) {
                purchasedItems.clear();
                purchasedSeries.clear();
                purchaseUserId = userId;
            }
        }
    }

    /** A series is bought when it was bought itself or its whole book was. */
    public static void updatePayState(Series series) {
        synchronized (purchasedItems) {
            if (purchasedItems.contains(BookTypeUtils.ITEM_SERIES + ":" + series.id)
                    || purchasedItems.contains(BookTypeUtils.ITEM_BOOK + ":" + series.bookId)) {
                purchasedSeries.add(series.id);
            }
        }
    }

    /** Whether every series of the list is bought (an empty list is not), and the ids of those bought. */
    public static Pair<Boolean, Set<Integer>> getPayState(List<Series> seriesList) {
        Set<Integer> bought = new HashSet<>();
        synchronized (purchasedItems) {
            for (Series series : seriesList) {
                if (purchasedSeries.contains(series.id)) bought.add(series.id);
            }
        }
        return new Pair<>(!seriesList.isEmpty() && bought.size() == seriesList.size(), bought);
    }
}
