/*
 * Finds every view BabyInitFragment needs by id, casts it to its field's type and assigns it, and
 * attaches DebouncingOnClickListener wrappers that forward clicks to the fragment's handlers. The
 * boy, girl and both rare options are wired twice, once on the image and once on the text label,
 * and both call the same handler. The constructor also resolves the red colour. unbind() reverses
 * the work by nulling the fragment's fields and removing every listener, and it may run only once.
 */
package com.bravano.vvportal.baby;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.baby.view.BabyStateView;

/**
 * Connects BabyInitFragment's annotated fields and click handlers to the views in its layout, and
 * releases them again in unbind().
 */
public class BabyInitFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a second unbind is detected.
     */
    private BabyInitFragment target;
    /**
     * Each clickable view is kept in a field so unbind() can remove its listener.
     */
    private View viewBsvPrepare;
    private View viewBsvPregnant;
    private View viewBsvBorn;
    private View viewDueDate;
    private View viewBoy;
    private View viewGirl;
    private View viewBirthday;
    private View viewRare1;
    private View viewRare2;
    private View viewCommit;
    private View viewBoyLabel;
    private View viewGirlLabel;
    private View viewRare1Label;
    private View viewRare2Label;

    /**
     * findRequiredView throws, naming the field and method in its message, when the id is missing
     * from the layout; castView throws when the view is not of the field's type. A layout change
     * that drops or retypes one of these ids therefore fails at bind time.
     */
    public BabyInitFragment_ViewBinding(BabyInitFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bsv_prepare, "field 'bsvPrepare' and method 'onBornClick'");
        target.bsvPrepare = Utils.castView(view, R.id.bsv_prepare, "field 'bsvPrepare'", BabyStateView.class);
        viewBsvPrepare = view;
        // The debouncing listener ignores further clicks until it has re-enabled itself on the
        // main thread, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, because onBornClick tells the three state views
                // apart by their ids.
                target.onBornClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bsv_pregnant, "field 'bsvPregnant' and method 'onBornClick'");
        target.bsvPregnant = Utils.castView(view, R.id.bsv_pregnant, "field 'bsvPregnant'", BabyStateView.class);
        viewBsvPregnant = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBornClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bsv_born, "field 'bsvBorn' and method 'onBornClick'");
        target.bsvBorn = Utils.castView(view, R.id.bsv_born, "field 'bsvBorn'", BabyStateView.class);
        viewBsvBorn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBornClick(v);
            }
        });
        // Assigned as a plain View with no cast, since the fragment declares these fields as View.
        target.cgBorn = Utils.findRequiredView(source, R.id.cg_baby_init_born, "field 'cgBorn'");
        target.cgPregnant = Utils.findRequiredView(source, R.id.cg_baby_init_pregnant, "field 'cgPregnant'");
        view = Utils.findRequiredView(source, R.id.et_baby_init_due_date, "field 'tvDueDate' and method 'onDateLabelClick'");
        target.tvDueDate = Utils.castView(view, R.id.et_baby_init_due_date, "field 'tvDueDate'", TextView.class);
        viewDueDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDateLabelClick(v);
            }
        });
        // findRequiredViewAsType does find and cast in one step and is used for views that have no
        // click handler.
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_baby_init_nick_name, "field 'etNickname'", EditText.class);
        target.tvLabelNickname = Utils.findRequiredViewAsType(source, R.id.tv_baby_init_nick_name, "field 'tvLabelNickname'", TextView.class);
        target.tvLabelSex = Utils.findRequiredViewAsType(source, R.id.tv_baby_init_sex, "field 'tvLabelSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_baby_init_radio_boy, "field 'ivBoy' and method 'onBoyClick'");
        target.ivBoy = Utils.castView(view, R.id.iv_baby_init_radio_boy, "field 'ivBoy'", ImageView.class);
        viewBoy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBoyClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_baby_init_radio_girl, "field 'ivGirl' and method 'onGirlClick'");
        target.ivGirl = Utils.castView(view, R.id.iv_baby_init_radio_girl, "field 'ivGirl'", ImageView.class);
        viewGirl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGirlClick();
            }
        });
        target.etWeeks = Utils.findRequiredViewAsType(source, R.id.et_baby_init_weeks, "field 'etWeeks'", EditText.class);
        target.tvLabelWeeks = Utils.findRequiredViewAsType(source, R.id.tv_baby_init_weeks, "field 'tvLabelWeeks'", TextView.class);
        target.tvLabelBirthday = Utils.findRequiredViewAsType(source, R.id.tv_baby_init_birthday, "field 'tvLabelBirthday'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_baby_init_birthday, "field 'tvBirthday' and method 'onDateLabelClick'");
        target.tvBirthday = Utils.castView(view, R.id.et_baby_init_birthday, "field 'tvBirthday'", TextView.class);
        viewBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDateLabelClick(v);
            }
        });
        target.tvLabelRare = Utils.findRequiredViewAsType(source, R.id.tv_baby_init_rare_disease, "field 'tvLabelRare'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_baby_init_rare_1, "field 'ivRare1' and method 'onRare1Click'");
        target.ivRare1 = Utils.castView(view, R.id.iv_baby_init_rare_1, "field 'ivRare1'", ImageView.class);
        viewRare1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRare1Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_baby_init_rare_2, "field 'ivRare2' and method 'onRare2Click'");
        target.ivRare2 = Utils.castView(view, R.id.iv_baby_init_rare_2, "field 'ivRare2'", ImageView.class);
        viewRare2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRare2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_baby_init, "field 'btnCommit' and method 'onCommitClick'");
        target.btnCommit = Utils.castView(view, R.id.btn_baby_init, "field 'btnCommit'", TextView.class);
        viewCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommitClick();
            }
        });
        target.btnReturn = Utils.findRequiredView(source, R.id.btn_baby_return, "field 'btnReturn'");
        // Label views are bound only for clicks and kept in a field so that unbind can detach
        // them; the fragment gets no field for them.
        view = Utils.findRequiredView(source, R.id.tv_baby_init_radio_boy, "method 'onBoyClick'");
        viewBoyLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBoyClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_baby_init_radio_girl, "method 'onGirlClick'");
        viewGirlLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGirlClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_baby_init_rare_1, "method 'onRare1Click'");
        viewRare1Label = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRare1Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_baby_init_rare_2, "method 'onRare2Click'");
        viewRare2Label = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRare2Click();
            }
        });
        Context context = source.getContext();
        // Resolved through ContextCompat with the layout's context, so the colour follows that
        // context's resources.
        target.redColor = ContextCompat.getColor(context, R.color.red2);
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws, and clearing it first makes any
        // later call fail the same way.
        BabyInitFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point every view field in the fragment is null, so fragment code must not
        // touch views after onDestroyView.
        target.bsvPrepare = null;
        target.bsvPregnant = null;
        target.bsvBorn = null;
        target.cgBorn = null;
        target.cgPregnant = null;
        target.tvDueDate = null;
        target.etNickname = null;
        target.tvLabelNickname = null;
        target.tvLabelSex = null;
        target.ivBoy = null;
        target.ivGirl = null;
        target.etWeeks = null;
        target.tvLabelWeeks = null;
        target.tvLabelBirthday = null;
        target.tvBirthday = null;
        target.tvLabelRare = null;
        target.ivRare1 = null;
        target.ivRare2 = null;
        target.btnCommit = null;
        target.btnReturn = null;

        // Each anonymous listener holds a reference to the fragment, so clearing the listeners
        // drops those references from the views.
        viewBsvPrepare.setOnClickListener(null);
        viewBsvPrepare = null;
        viewBsvPregnant.setOnClickListener(null);
        viewBsvPregnant = null;
        viewBsvBorn.setOnClickListener(null);
        viewBsvBorn = null;
        viewDueDate.setOnClickListener(null);
        viewDueDate = null;
        viewBoy.setOnClickListener(null);
        viewBoy = null;
        viewGirl.setOnClickListener(null);
        viewGirl = null;
        viewBirthday.setOnClickListener(null);
        viewBirthday = null;
        viewRare1.setOnClickListener(null);
        viewRare1 = null;
        viewRare2.setOnClickListener(null);
        viewRare2 = null;
        viewCommit.setOnClickListener(null);
        viewCommit = null;
        viewBoyLabel.setOnClickListener(null);
        viewBoyLabel = null;
        viewGirlLabel.setOnClickListener(null);
        viewGirlLabel = null;
        viewRare1Label.setOnClickListener(null);
        viewRare1Label = null;
        viewRare2Label.setOnClickListener(null);
        viewRare2Label = null;
    }
}
