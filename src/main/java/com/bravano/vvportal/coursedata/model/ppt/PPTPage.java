/*
 * Holds one slide's id, title, image address and flower flag, and can be passed between components
 * in a Parcel.
 */
package com.bravano.vvportal.coursedata.model.ppt;

import android.os.Parcel;
import android.os.Parcelable;

/** One slide of a PPT lesson; flowerStatus 1 lets the student give a flower on it. */
public class PPTPage implements Parcelable {
    public int itemId;
    public String name;
    public String imageUrl;
    public int flowerStatus;

    public PPTPage() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering one side without
     * the other would shift every later value.
     */
    protected PPTPage(Parcel in) {
        itemId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        flowerStatus = in.readInt();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasFlower() {
        // Any value other than 1, including the default 0, means no flower.
        return flowerStatus == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(flowerStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPTPage> CREATOR = new Creator<PPTPage>() {
        @Override
        public PPTPage createFromParcel(Parcel in) {
            return new PPTPage(in);
        }

        @Override
        public PPTPage[] newArray(int size) {
            return new PPTPage[size];
        }
    };
}
