/*
 * Binds the content fragment's web container: the constructor finds the required FrameLayout by id
 * and stores it in the fragment's field, and unbind clears that field and drops the fragment
 * reference.
 */
package com.bravano.vvportal.dict.interpret;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;

public class DictInterpretContentFragment_ViewBinding implements Unbinder {
  private DictInterpretContentFragment target;

  public DictInterpretContentFragment_ViewBinding(DictInterpretContentFragment target,
      View source) {
    this.target = target;

    // Throws an exception naming containerWeb if the view is missing or is not a FrameLayout.
    target.containerWeb = Utils.findRequiredViewAsType(source, R.id.container_dict_interpret_content, "field 'containerWeb'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DictInterpretContentFragment target = this.target;
    // A second unbind throws, so onDestroyView must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerWeb = null;
  }
}
