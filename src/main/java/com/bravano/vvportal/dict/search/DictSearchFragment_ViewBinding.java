/*
 * Wires DictSearchFragment's bound fields, click methods and resource values to an inflated
 * layout, and undoes the view part on unbind. The constructor looks up each id in the source view
 * and assigns it to the fragment's field. For clickable ids it installs a debouncing listener that
 * calls the matching fragment method. Colours, dimensions and strings are read once from the
 * source view's context. unbind nulls every view field, removes the listeners and drops the
 * target, so it can run only once.
 */
package com.bravano.vvportal.dict.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.widget.BaseRecyclerView;

public class DictSearchFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses this to refuse a second call.
     */
    private DictSearchFragment target;

    /**
     * Each clickable view is kept here only so that unbind can remove its listener.
     */
    private View inflectionView;

    private View phraseView;

    private View exampleView;

    private View delView;

    /**
     * The return and advanced buttons have no field in the fragment, so these references are the
     * only ones kept for them.
     */
    private View returnView;

    private View advView;

    public DictSearchFragment_ViewBinding(DictSearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_dict_search, "field 'etSearch'", EditText.class);
        target.groupAdv = Utils.findRequiredViewAsType(source, R.id.group_dict_search_adv, "field 'groupAdv'", ConstraintLayout.class);
        target.groupAdvTab = Utils.findRequiredViewAsType(source, R.id.group_dict_search_adv_tab, "field 'groupAdvTab'", ConstraintLayout.class);
        // One lookup serves both the field and the click method; castView then checks that the
        // view is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_dict_search_inflection, "field 'tvInflection' and method 'onInflectionClick'");
        target.tvInflection = Utils.castView(view, R.id.tv_dict_search_inflection, "field 'tvInflection'", TextView.class);
        inflectionView = view;
        // ButterKnife's debouncing listener ignores a click that arrives before clicks are
        // re-enabled on the main thread, and otherwise calls the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInflectionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dict_search_phrase, "field 'tvPhrase' and method 'onPhraseClick'");
        target.tvPhrase = Utils.castView(view, R.id.tv_dict_search_phrase, "field 'tvPhrase'", TextView.class);
        phraseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhraseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dict_search_example, "field 'tvExample' and method 'onExampleClick'");
        target.tvExample = Utils.castView(view, R.id.tv_dict_search_example, "field 'tvExample'", TextView.class);
        exampleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExampleClick();
            }
        });
        target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_dict_search_normal, "field 'rvResult'", BaseRecyclerView.class);
        target.srlResult = Utils.findRequiredViewAsType(source, R.id.srl_dict_search_normal, "field 'srlResult'", SmartRefreshLayout.class);
        target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_dict_search_history, "field 'rvHistory'", RecyclerView.class);
        target.groupHistory = Utils.findRequiredViewAsType(source, R.id.group_dict_search_history, "field 'groupHistory'", ConstraintLayout.class);
        target.vpAdv = Utils.findRequiredViewAsType(source, R.id.vp2_dict_search_adv, "field 'vpAdv'", ViewPager2.class);
        target.touchLayer = Utils.findRequiredView(source, R.id.touch_layer_dict_search, "field 'touchLayer'");
        target.historyContent = Utils.findRequiredViewAsType(source, R.id.group_search_history_content, "field 'historyContent'", Group.class);
        target.historyEmpty = Utils.findRequiredView(source, R.id.empty_history, "field 'historyEmpty'");
        // btnDel is a plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.iv_dict_search_del, "field 'btnDel' and method 'onDelClick'");
        target.btnDel = view;
        delView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dict_search_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dict_search_adv, "method 'onAdvClick'");
        advView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAdvClick();
            }
        });

        // Resources come from the source view's context, and these values are fixed at bind time
        // and not read again later.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.colorSelect = ContextCompat.getColor(context, R.color.white);
        target.colorDef = ContextCompat.getColor(context, R.color.dict_adv_text);
        // getDimensionPixelSize rounds to whole pixels, which is what the fragment passes to
        // SpanUtils.setFontSize and setMargins.
        target.advBarH = res.getDimensionPixelSize(R.dimen.adv_bar_height);
        target.advTypeSelectSize = res.getDimensionPixelSize(R.dimen.dict_third_text_size);
        // advTypeSize and advTypeBotSelectSize are both read from dict_small_text_size.
        target.advTypeSize = res.getDimensionPixelSize(R.dimen.dict_small_text_size);
        target.advTypeBotSelectSize = res.getDimensionPixelSize(R.dimen.dict_small_text_size);
        target.advTypeBotSize = res.getDimensionPixelSize(R.dimen.dict_smaller_text_size);
        target.inflectionStr = res.getString(R.string.inflection);
        target.inflectionStr2 = res.getString(R.string.inflection2);
        target.phraseStr = res.getString(R.string.phrase);
        target.phraseStr2 = res.getString(R.string.phrase2);
        target.exampleStr = res.getString(R.string.example);
        target.exampleStr2 = res.getString(R.string.example2);
    }

    @Override
    public void unbind() {
        DictSearchFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that the binding no longer refers to the fragment.
        this.target = null;

        // The fragment's view fields become null; code that may run later, such as onSearchFinish,
        // checks srlResult for null.
        target.etSearch = null;
        target.groupAdv = null;
        target.groupAdvTab = null;
        target.tvInflection = null;
        target.tvPhrase = null;
        target.tvExample = null;
        target.rvResult = null;
        target.srlResult = null;
        target.rvHistory = null;
        target.groupHistory = null;
        target.vpAdv = null;
        target.touchLayer = null;
        target.historyContent = null;
        target.historyEmpty = null;
        target.btnDel = null;

        // Listeners are removed from the views themselves, which drops their references to the
        // fragment, and then the view references are released.
        inflectionView.setOnClickListener(null);
        inflectionView = null;
        phraseView.setOnClickListener(null);
        phraseView = null;
        exampleView.setOnClickListener(null);
        exampleView = null;
        delView.setOnClickListener(null);
        delView = null;
        returnView.setOnClickListener(null);
        returnView = null;
        advView.setOnClickListener(null);
        advView = null;
    }
}
