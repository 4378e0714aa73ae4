/*
 * Binds purchase records into list rows. convert picks the VIP or the normal binding from isVip.
 * The normal path fills the name, the team-buy line, the price and the period, then colors the
 * row: bindRecordItem works out whether a team buy is still running and bindPeriod returns whether
 * the record has expired, and both flags go to bindStatusColor. Record times are in seconds and
 * are multiplied by 1000 before SimpleDateFormat formats them.
 */
package com.bravano.vvportal.activity;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.PurchaseRecord;
import com.bravano.vvportal.multimedia.TimeFormatUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for purchase records: item type 0 uses the normal record layout, type 1 the VIP layout.
 */
public class PurchaseRecordAdapter extends BaseMultiItemQuickAdapter<PurchaseRecord, BaseViewHolder> {

    /**
     * Both patterns come from string resources and are built once in the constructor and reused
     * for every row.
     */
    private final SimpleDateFormat sdfBuyTime;
    private final SimpleDateFormat vipSdfBuyTime;
    /**
     * Grey used for every text of an invalid record; the other three colors are for valid records.
     */
    private final int disableColor;
    private int resSecondaryColor;
    private int resColor;
    private int resOrangeColor;

    public PurchaseRecordAdapter(List<PurchaseRecord> list) {
        super(list);
        addItemType(0, R.layout.holder_purchase_record);
        addItemType(1, R.layout.holder_purchase_record_vip);

        sdfBuyTime    = new SimpleDateFormat(BaseApplication.instance.getString(R.string.sdf_buy_time), Locale.getDefault());
        vipSdfBuyTime = new SimpleDateFormat(BaseApplication.instance.getString(R.string.vip_buy_time), Locale.getDefault());
        disableColor  = Color.parseColor("#cccccc");
        resSecondaryColor = BaseApplication.instance.getResources().getColor(R.color.c_8a8a8a);
        resColor          = BaseApplication.instance.getResources().getColor(R.color.c_333333);
        resOrangeColor    = BaseApplication.instance.getResources().getColor(R.color.orange_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseRecord item) {
        BaseApplication baseApplication = BaseApplication.instance;
        // The branch is chosen by isVip, not by the item type.
        if (item.isVip()) {
            bindVipItem(helper, item, baseApplication);
        } else {
            bindRecordItem(helper, item, baseApplication);
        }
    }

    private void bindVipItem(BaseViewHolder helper, PurchaseRecord item, BaseApplication baseApplication) {
        helper.setText(R.id.tv_purchase_vip_name, item.name);
        if (item.isActivated()) {
            // An activated VIP record shows the activate text in place of its price.
            helper.setText(R.id.tv_purchase_vip_price, R.string.activate);
        } else {
            helper.setText(R.id.tv_purchase_vip_price,
                    baseApplication.getString(R.string.rmb_with_price_2, item.price));
        }
        // 1000L forces long arithmetic, so a buyTime of 90 seconds becomes 90000 ms.
        helper.setText(R.id.tv_purchase_vip_time,
                baseApplication.getString(R.string.buy_time, vipSdfBuyTime.format(item.buyTime * 1000L)));
    }

    private void bindRecordItem(BaseViewHolder helper, PurchaseRecord item, BaseApplication baseApplication) {
        boolean isEnd;
        double price = item.price;

        // Any purchaseType other than 1 reads partList.size(), so partList must be non-null for
        // those records.
        if (item.purchaseType == 1) {
            helper.setText(R.id.tv_purchase_record_name, R.string.buy_record_whole);
        } else {
            int count = item.partList.size();
            helper.setText(R.id.tv_purchase_record_name,
                    BaseApplication.instance.getString(R.string.buy_record_part, count));
        }

        // In seconds, to compare with teamEndTime and endTime.
        long curTime = System.currentTimeMillis() / 1000;

        if (item.isTeamBuy()) {
            helper.setVisible(R.id.tv_purchase_record_team_buy, true);
            // For example, a total of 5 with 3 members gives 2 left. Any team buy is priced with
            // teamPrice, whatever its state.
            int leftCount = item.teamMemberTotal - item.teamMemberCount;
            long endTime = item.teamEndTime - curTime;
            price = item.teamPrice;
            // A complete team or a passed deadline shows the success text; teamEndTime 100 with
            // curTime 160 gives -60 and takes this branch. isEnd ends up true only for a team buy
            // that is still running.
            if (item.isTeamComplete() || endTime <= 0) {
                isEnd = false;
                helper.setText(R.id.tv_purchase_record_team_buy, R.string.detail_team_buy_success);
            } else {
                isEnd = true;
                String time = TimeFormatUtil.formatRemainingTime(endTime, baseApplication);
                helper.setText(R.id.tv_purchase_record_team_buy,
                        baseApplication.getString(R.string.detail_team_buy_in_progress, leftCount, time));
            }
        } else {
            isEnd = false;
            helper.setGone(R.id.tv_purchase_record_team_buy, false);
        }

        // price is the team price for team buys and item.price otherwise.
        bindPrice(helper, item, baseApplication, price);

        boolean isExpires = bindPeriod(helper, item, baseApplication, curTime);

        bindStatusColor(helper, item, isEnd, isExpires);
    }

    private void bindStatusColor(BaseViewHolder helper, PurchaseRecord item, boolean isEnd, boolean isExpires) {
        // For an invalid record every text turns grey. tv_purchase_record_invalid gets setGone
        // with true only when the record is invalid, has expired and is not a running team buy;
        // every other path passes false.
        if (!item.valid) {
            helper.setTextColor(R.id.tv_purchase_record_buy_time, disableColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, disableColor);
            helper.setTextColor(R.id.tv_purchase_record_name, disableColor);
            helper.setTextColor(R.id.tv_purchase_record_status, disableColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, disableColor);
            if (item.isTeamBuy() && isEnd) {
                helper.setGone(R.id.tv_purchase_record_invalid, false);
                return;
            } else if (isExpires) {
                helper.setGone(R.id.tv_purchase_record_invalid, true);
                return;
            }
        } else {
            helper.setTextColor(R.id.tv_purchase_record_buy_time, resSecondaryColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, resSecondaryColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, resSecondaryColor);
            helper.setTextColor(R.id.tv_purchase_record_name, resColor);
            helper.setTextColor(R.id.tv_purchase_record_status, resOrangeColor);
        }
        helper.setGone(R.id.tv_purchase_record_invalid, false);
    }

    private boolean bindPeriod(BaseViewHolder helper, PurchaseRecord item, BaseApplication baseApplication, long curTime) {
        boolean isExpires = false;
        helper.setText(R.id.tv_purchase_record_buy_time,
                baseApplication.getString(R.string.buy_time, sdfBuyTime.format(item.buyTime * 1000L)));
        // An endTime of 9999999999 shows the forever text, and such a record is never marked
        // expired.
        if (item.endTime == 9999999999L) {
            helper.setText(R.id.tv_purchase_record_period_time,
                    baseApplication.getString(R.string.period_time_forever));
        } else {
            helper.setText(R.id.tv_purchase_record_period_time,
                    baseApplication.getString(R.string.period_time, sdfBuyTime.format(item.startTime * 1000L), sdfBuyTime.format(item.endTime * 1000L)));
            // Expired only when strictly past endTime; a curTime equal to endTime still counts as
            // current.
            if (curTime > item.endTime) {
                isExpires = true;
            }
        }

        return isExpires;
    }

    private void bindPrice(BaseViewHolder helper, PurchaseRecord item, BaseApplication baseApplication, double price) {
        // An activated record shows the activate text instead of the price.
        if (item.isActivated()) {
            helper.setText(R.id.tv_purchase_record_status, R.string.activate);
        } else {
            helper.setText(R.id.tv_purchase_record_status,
                    baseApplication.getString(R.string.buy_record_price, price));
        }
    }
}
