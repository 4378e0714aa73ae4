package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A sales offer for a book or course: price, team-buy terms and the user's purchase state. Flags are 1 for yes. */
public class PeriodGoods implements Serializable {
    public int id;
    public double price;
    /** Price of a single lesson when lessons are bought one by one. */
    public double unitPrice;
    public double teamPrice;
    public int teamBuyCount;
    public int freeFlag;
    public int purchaseStatus;
    public int teamBuyFlag;
    public int userPeriodFlag;
    public int hidePurchaseFlag;

    public boolean isFree() {
        return freeFlag == 1;
    }

    public boolean isPurchased() {
        return purchaseStatus == 1;
    }

    public boolean isTeamBuy() {
        return teamBuyFlag == 1;
    }

    public boolean isUserPeriodAllowed() {
        return userPeriodFlag == 1;
    }

    public boolean isPurchaseHidden() {
        return hidePurchaseFlag == 1;
    }
}
