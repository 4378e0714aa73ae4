package com.bravano.vvportal.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One purchase of the user. Times are in seconds; endTime 9999999999 means no end. purchaseType 1
 * is a whole-book purchase, otherwise partList holds the parts bought. Item type 1 is a VIP record.
 */
public class PurchaseRecord implements MultiItemEntity {
    public String name;
    public double price;
    public double teamPrice;
    public int purchaseType;
    public int recordType;
    public int payType;
    public int teamBuyFlag;
    public int teamMemberTotal;
    public int teamMemberCount;
    public long teamEndTime;
    public long buyTime;
    public long startTime;
    public long endTime;
    public boolean valid;
    public List<String> partList;

    /** VIP records are shown with the VIP layout. */
    public boolean isVip() {
        return recordType == 1;
    }

    /** Got with an activation code rather than paid (payType 2). */
    public boolean isActivated() {
        return payType == 2;
    }

    public boolean isTeamBuy() {
        return teamBuyFlag == 1;
    }

    public boolean isTeamComplete() {
        return teamMemberCount >= teamMemberTotal;
    }

    @Override
    public int getItemType() {
        return isVip() ? 1 : 0;
    }
}
