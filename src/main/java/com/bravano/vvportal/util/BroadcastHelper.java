package com.bravano.vvportal.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.helper.BookTypeUtils;

import java.io.Serializable;

/** The app's in-process broadcasts, all through the LocalBroadcastManager. */
public class BroadcastHelper {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(BaseApplication.instance);
    }

    public static void send(Intent intent) {
        manager().sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    /** An item's state (purchase, shelf, download) changed: lists reload it from the database. */
    public static void notifyStateChanged() {
        send(new Intent("update_item_success"));
    }

    /** A finished payment, as book_pay_success or, for a series, series_pay_success, with the goods as they now stand. */
    public static void notifyPaySuccess(int itemId, int itemType, String orderNo, PeriodGoods periodGoods) {
        Intent intent = new Intent(BookTypeUtils.isSeries(itemType) ? "series_pay_success" : "book_pay_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", itemId);
        intent.putExtra("KEY_DETAIL_ITEM_TYPE", itemType);
        intent.putExtra("KEY_ORDER_NO", orderNo);
        intent.putExtra("KEY_DETAIL_PERIOD_GOODS", periodGoods);
        send(intent);
    }

    /** Leaving a reading screen: the shelf screens reload. */
    public static void notifyExit() {
        send(new Intent("quit_viewer"));
    }

    /** Asks every open viewer to close. */
    public static void sendCloseBroadcast() {
        send(new Intent("close_viewer"));
    }

    public static void sendSeriesBroadcast(int seriesId) {
        Intent intent = new Intent("series_pay_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", seriesId);
        send(intent);
    }

    public static void sendPointBroadcast(int pointId, int type, Serializable data) {
        Intent intent = new Intent("point_increase");
        intent.putExtra("KEY_POINT_ID", pointId);
        intent.putExtra("KEY_POINT_TYPE", type);
        intent.putExtra("KEY_POINT_DATA", data);
        send(intent);
    }
}
