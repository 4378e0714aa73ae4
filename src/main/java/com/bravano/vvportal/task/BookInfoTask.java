package com.bravano.vvportal.task;

public class BookInfoTask {

    /** open is true when the item can be opened from what is stored locally. */
    public interface Callback {
        void onBookInfoResult(boolean open, int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier);
    }
}
