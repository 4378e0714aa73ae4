/*
 * Binds four views of BookStoreActivity: the constructor looks each one up in source by id and
 * assigns it to a field of the target, and unbind nulls those fields and forgets the target.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.bravano.vvportal.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.BookStoreBottomBar;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

public class BookStoreActivity_ViewBinding implements Unbinder {

    private BookStoreActivity target;

    public BookStoreActivity_ViewBinding(BookStoreActivity target, View source) {
        this.target = target;

        // Each lookup is required and fails if the id is absent from source; the quoted field name
        // is used in the error message.
        target.mTouchLayer = Utils.findRequiredViewAsType(source, R.id.book_store_touch_layer, "field 'mTouchLayer'", TouchHelperView.class);
        target.backgroundView = Utils.findRequiredView(source, R.id.background_book_store, "field 'backgroundView'");
        target.mBookStoreBottomBar = Utils.findRequiredViewAsType(source, R.id.book_store_bottom_bar, "field 'mBookStoreBottomBar'", BookStoreBottomBar.class);
        target.mContainerCtl = Utils.findRequiredViewAsType(source, R.id.frag_container_media_ctl_book_store, "field 'mContainerCtl'", ContainerMediaCTL.class);
    }

    @Override
    public void unbind() {
        BookStoreActivity target = this.target;
        // target is cleared before the fields are, so the check catches every call after the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTouchLayer = null;
        target.backgroundView = null;
        target.mBookStoreBottomBar = null;
        target.mContainerCtl = null;
    }
}
