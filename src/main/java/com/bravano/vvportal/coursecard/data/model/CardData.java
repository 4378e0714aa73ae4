package com.bravano.vvportal.coursecard.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The two sides of a study card: the html of the front and back pages, either of which may be
 * missing, the audio file of each side (under ossPath), and the library item the learner's own
 * recordings of the card are filed under.
 */
public class CardData implements Parcelable {
    public int cardId;
    public String front;
    public String back;
    public int libraryId;
    public int itemId;
    public String ossPath;
    public String frontListenFile;
    public String backListenFile;

    public CardData() {
    }

    protected CardData(Parcel in) {
        cardId = in.readInt();
        front = in.readString();
        back = in.readString();
        libraryId = in.readInt();
        itemId = in.readInt();
        ossPath = in.readString();
        frontListenFile = in.readString();
        backListenFile = in.readString();
    }

    public boolean hasFront() {
        return !TextUtils.isEmpty(front);
    }

    public boolean hasBack() {
        return !TextUtils.isEmpty(back);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeString(front);
        dest.writeString(back);
        dest.writeInt(libraryId);
        dest.writeInt(itemId);
        dest.writeString(ossPath);
        dest.writeString(frontListenFile);
        dest.writeString(backListenFile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };
}
