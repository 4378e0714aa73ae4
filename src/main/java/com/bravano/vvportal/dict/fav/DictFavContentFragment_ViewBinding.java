/*
 * Connects DictFavContentFragment's two @BindView fields to views in the inflated layout, and sets
 * them back to null when the fragment's Unbinder runs in onDestroyView.
 */
package com.bravano.vvportal.dict.fav;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class DictFavContentFragment_ViewBinding implements Unbinder {
  private DictFavContentFragment target;

  public DictFavContentFragment_ViewBinding(DictFavContentFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // the error.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_dict_fav_count, "field 'tvCount'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_dict_fav_content, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DictFavContentFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.rv = null;
  }
}
