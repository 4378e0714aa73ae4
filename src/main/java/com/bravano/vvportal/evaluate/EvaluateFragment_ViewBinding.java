/*
 * Fills EvaluateFragment.containerWeb from the view with id container_evaluate_web and clears that
 * field when unbind is called.
 */
package com.bravano.vvportal.evaluate;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class EvaluateFragment_ViewBinding implements Unbinder {
  private EvaluateFragment target;

  public EvaluateFragment_ViewBinding(EvaluateFragment target, View source) {
    this.target = target;

    target.containerWeb = Utils.findRequiredViewAsType(source, R.id.container_evaluate_web, "field 'containerWeb'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    EvaluateFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerWeb = null;
  }
}
