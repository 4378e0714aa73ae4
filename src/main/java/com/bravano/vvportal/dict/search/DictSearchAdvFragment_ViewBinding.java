/*
 * Looks up the refresh layout and list in a fragment's view, assigns them to its fields, and
 * clears them again on unbind.
 */
package com.bravano.vvportal.dict.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;

public class DictSearchAdvFragment_ViewBinding implements Unbinder {
  private DictSearchAdvFragment target;

  public DictSearchAdvFragment_ViewBinding(DictSearchAdvFragment target, View source) {
    this.target = target;

    // Throws if either view is missing or of another type; the string names the field in that
    // error.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl_dict_search_adv, "field 'srl'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_dict_search_adv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DictSearchAdvFragment target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl = null;
    target.rv = null;
  }
}
