/*
 * Fills the activity's five view fields from the given root view by id, failing at once if a view
 * is missing or has the wrong type. unbind sets those fields back to null and drops the activity
 * reference. A second call to unbind throws.
 */
package com.bravano.vvportal.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.BookDownloadProgressBar;

public class ViewerLoadingActivity_ViewBinding implements Unbinder {
  private ViewerLoadingActivity activity;

  public ViewerLoadingActivity_ViewBinding(ViewerLoadingActivity activity, View view) {
    this.activity = activity;

    activity.ivGIF = Utils.findRequiredViewAsType(view, R.id.iv_loading_gif, "field 'ivGIF'", ImageView.class);
    activity.bookDownloadProgressBar = Utils.findRequiredViewAsType(view, R.id.bdpb_viewer_loading, "field 'bookDownloadProgressBar'", BookDownloadProgressBar.class);
    activity.tv = Utils.findRequiredViewAsType(view, R.id.tv_viewer_loading_progress, "field 'tv'", TextView.class);
    activity.groupBook = Utils.findRequiredView(view, R.id.ll_viewer_loading_book, "field 'groupBook'");
    activity.groupCourse = Utils.findRequiredView(view, R.id.ll_viewer_loading_course, "field 'groupCourse'");
  }

  @Override
  public void unbind() {
    ViewerLoadingActivity activity = this.activity;
    // A null reference means unbind already ran, so repeated calls fail instead of silently doing
    // nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.ivGIF = null;
    activity.bookDownloadProgressBar = null;
    activity.tv = null;
    activity.groupBook = null;
    activity.groupCourse = null;
  }
}
