// Stand-in for RWidgetHelper's com.ruffian.library.widget.helper.RTextViewHelper (not served): sets
// the text colour of its RTextView.
package com.ruffian.library.widget.helper;

import android.widget.TextView;

public class RTextViewHelper {
    private final TextView view;

    public RTextViewHelper(TextView view) {
        this.view = view;
    }

    /** The colour of the text in its normal state. */
    public RTextViewHelper setTextColorNormal(int textColor) {
        view.setTextColor(textColor);
        return this;
    }
}
