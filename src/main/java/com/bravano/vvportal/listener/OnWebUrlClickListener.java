/*
 * A single method receiving a BookEvent; a lambda can implement it.
 */
package com.bravano.vvportal.listener;

import com.bravano.vvportal.entity.BookEvent;

public interface OnWebUrlClickListener {
    void onWebUrlClick(BookEvent webUrl);
}
