package com.bravano.vvportal.multimedia.bean;

import com.bravano.vvportal.database.entity.ClassroomRecord;

import java.io.Serializable;

/**
 * A downloaded book's record in the content database: its files, page geometry and reader options.
 * layoutType 2 is portrait, orientation 1 landscape. chargeType 0 is free; purchaseStatus 1 bought.
 */
public class BookDetail implements Serializable {
    public int id;
    public int bookId;
    public String name;
    public String subtitle;
    public String fileName;
    public String pdfName;
    public String epubName;
    public int width;
    public int height;
    public int orientation;
    public int layoutType;
    public int pageCount;
    public int totalPages;
    public int startPage;
    public int endPage;
    public int direction;
    public int fitMode;
    public int viewMode;
    public int catalogFlag;
    public boolean hasMultimedia;
    public boolean hasQuiz;
    public boolean hasAnnotation;
    public int recordFlag;
    public int lastMediaId;
    public int chargeType;
    public int purchaseStatus;
    public ChargeInfo chargeInfo;
    public ClassroomRecord classroomRecord;

    public boolean needPurchase() {
        return chargeType != 0 && purchaseStatus != 1;
    }

    /** The ways a course can be entered: invite code, payment, or course card (of cardType). */
    public static class ChargeInfo implements Serializable {
        public int cardType;
        public int inviteCodeFlag;
        public int payFlag;
        public int cardFlag;

        public boolean hasInviteCode() {
            return inviteCodeFlag == 1;
        }

        public boolean hasPay() {
            return payFlag == 1;
        }

        public boolean hasCard() {
            return cardFlag == 1;
        }
    }
}
