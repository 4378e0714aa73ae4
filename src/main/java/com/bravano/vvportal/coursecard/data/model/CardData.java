package com.bravano.vvportal.coursecard.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** The two sides of a study card: paths of the front and back pages, either of which may be missing. */
public class CardData implements Parcelable {
    public int cardId;
    public String front;
    public String back;

    public CardData() {
    }

    protected CardData(Parcel in) {
        cardId = in.readInt();
        front = in.readString();
        back = in.readString();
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
