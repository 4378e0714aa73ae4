/*
 * When constructed, finds AgreementFragment's title bar and content text by id and stores them in
 * the fragment's fields; ButterKnife's lookup fails if either view is missing or has the wrong
 * type.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

/**
 * Binds AgreementFragment's title and text; unbind clears them.
 */
public class AgreementFragment_ViewBinding implements Unbinder {
    private AgreementFragment target;

    public AgreementFragment_ViewBinding(AgreementFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_agreement, "field 'pft'", PopupFragmentTitle.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_agreement_content, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        AgreementFragment target = this.target;
        // Nulling target first means that a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.tvContent = null;
    }
}
