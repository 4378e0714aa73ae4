/*
 * Reports an item click along with the BookSetItemListener to use, and an expansion change at a
 * position.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSetItemListener;

public interface BookSetStateListener {
    void onBookSetItemClick(BookItem bookSetItem, BookSetItemListener itemListener);

    void onExpandChanged(int pos, boolean expanded);
}
