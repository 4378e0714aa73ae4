/*
 * Runs a dictionary search screen around a SearchViewModel and a DictMainViewModel shared through
 * the activity. Each edit in the search field passes through beforeTextChanged, which stores the
 * previous text, and then afterTextChanged into updateSearchState, which resets the search or
 * restarts it for the new keyword. LiveData from the view model then drives the result list, the
 * history list, the advanced-search panel and the opening of the first result. Tab taps and pager
 * swipes both end in the three type handlers, which set the search type and the page. Views are
 * bound in onCreateView and view models fetched in onActivityCreated; onDestroyView releases the
 * listeners, EventBus and the bindings.
 */
package com.bravano.vvportal.dict.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SpanUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.AdvSearchEvent;
import com.bravano.vvportal.dict.event.BookRefreshEvent;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.event.DictInterpretReturnEvent;
import com.bravano.vvportal.dict.event.SearchFinishEvent;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.main.DictMainViewModel;
import com.bravano.vvportal.dict.search.data.bean.AdvTabState;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;
import com.bravano.vvportal.widget.BaseRecyclerView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DictSearchFragment extends BaseFragment {
    private Unbinder unbinder;
    /**
     * Fields bound by ButterKnife have no access modifier so that DictSearchFragment_ViewBinding,
     * in the same package, can assign them and clear them; they are null after unbind.
     */
    @BindView(R.id.et_dict_search) EditText etSearch;
    @BindView(R.id.iv_dict_search_del) View btnDel;

    @BindView(R.id.group_dict_search_adv) ConstraintLayout groupAdv;
    @BindView(R.id.group_dict_search_adv_tab) ConstraintLayout groupAdvTab;
    @BindView(R.id.tv_dict_search_inflection) TextView tvInflection;
    @BindView(R.id.tv_dict_search_phrase) TextView tvPhrase;
    @BindView(R.id.tv_dict_search_example) TextView tvExample;

    @BindView(R.id.rv_dict_search_normal) BaseRecyclerView rvResult;
    @BindView(R.id.srl_dict_search_normal) SmartRefreshLayout srlResult;

    @BindView(R.id.rv_dict_search_history) RecyclerView rvHistory;
    @BindView(R.id.group_dict_search_history) ConstraintLayout groupHistory;

    @BindView(R.id.vp2_dict_search_adv) ViewPager2 vpAdv;

    @BindView(R.id.touch_layer_dict_search) View touchLayer;

    @BindView(R.id.group_search_history_content) Group historyContent;
    @BindView(R.id.empty_history) View historyEmpty;

    /**
     * Colour for the selected tab label and colour for the other labels; both are used only in the
     * spans built by buildHighlightTexts.
     */
    @BindColor(R.color.white) int colorSelect;
    @BindColor(R.color.dict_adv_text) int colorDef;

    @BindDimen(R.dimen.adv_bar_height)
    int advBarH;
    @BindDimen(R.dimen.dict_third_text_size)
    int advTypeSelectSize;
    @BindDimen(R.dimen.dict_small_text_size)
    int advTypeSize;
    /**
     * Reads the same dimension as advTypeSize, so a selected tab's second line and an unselected
     * tab's first line have the same size.
     */
    @BindDimen(R.dimen.dict_small_text_size)
    int advTypeBotSelectSize;
    @BindDimen(R.dimen.dict_smaller_text_size)
    int advTypeBotSize;

    @BindString(R.string.inflection)
    String inflectionStr;
    @BindString(R.string.inflection2)
    String inflectionStr2;
    @BindString(R.string.phrase)
    String phraseStr;
    @BindString(R.string.phrase2)
    String phraseStr2;
    @BindString(R.string.example)
    String exampleStr;
    @BindString(R.string.example2)
    String exampleStr2;

    /**
     * Pairs of selected and default labels for the three advanced tabs, built once in
     * buildHighlightTexts and swapped into the tab TextViews by updateAdvText.
     */
    private SpannableStringBuilder inflectionSelText;
    private SpannableStringBuilder inflectionDefText;
    private SpannableStringBuilder phraseSelText;
    private SpannableStringBuilder phraseDefText;
    private SpannableStringBuilder exampleSelText;
    private SpannableStringBuilder exampleDefText;

    private SearchViewModel viewModel;
    private DictMainViewModel mainViewModel;
    private DictSearchAdapter resultAdapter;
    private DictHistoryAdapter historyAdapter;
    private DictSearchAdvPagerAdapter advAdapter;

    /**
     * Text of the search field just before the latest edit, written by the text watcher's
     * beforeTextChanged and compared in updateSearchState.
     */
    private String lastKeyword;

    /**
     * Sends pager swipes to the same handlers as tab taps. Those handlers call setCurrentItem
     * themselves; if that selects a page again, the handler's search-type check finds the type
     * already set and does nothing, so the two never loop.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                onInflectionClick();
            } else if (position == 1) {
                onPhraseClick();
            } else if (position == 2) {
                onExampleClick();
            }
        }
    };

    /**
     * The search key does not start a search, because typing already does. It only calls
     * notifyCountStatus, and whatever getCountStatus then emits is handled by openFirstResult.
     */
    private void performSearch() {
        viewModel.notifyCountStatus();
    }

    /**
     * Compares the current text with the text before the latest edit, both trimmed. Example:
     * editing "cat" to "cat " gives equal trimmed values, so no new search runs; load-more is
     * switched off, the delete button is shown and history is hidden. An empty field resets the
     * results and hides the delete button. Any other change re-enables auto load-more, clears the
     * no-more-data state left by onSearchFinish and calls researchKeyword. isEmpty is tested
     * first, so lastKeyword is read only for non-empty text.
     */
    private void updateSearchState() {
        String keyword = etSearch.getText().toString();
        if (TextUtils.isEmpty(keyword) || lastKeyword.trim().equals(keyword.trim())) {
            srlResult.setEnableLoadMore(false);
            if (TextUtils.isEmpty(keyword)) {
                viewModel.resetResults();
                btnDel.setVisibility(View.GONE);
            } else {
                btnDel.setVisibility(View.VISIBLE);
                groupHistory.setVisibility(View.GONE);
            }
        } else {
            btnDel.setVisibility(View.VISIBLE);
            groupHistory.setVisibility(View.GONE);
            srlResult.setEnableLoadMore(true);
            srlResult.setEnableAutoLoadMore(true);
            srlResult.setNoMoreData(false);
            viewModel.researchKeyword(keyword);
        }
    }

    /**
     * Builds six two-line labels, a selected one and a default one for each tab, with the name on
     * the first line and its second string below it. With no TextView target, SpanUtils only
     * assembles the text, and each setFontSize and setForegroundColor styles the text appended
     * just before it. Selected variants use colorSelect with the Select sizes, and default
     * variants use colorDef with the plain sizes, all in pixels.
     */
    private void buildHighlightTexts() {
        SpanUtils stringBuilder = SpanUtils.with((TextView) null);
        stringBuilder.append(inflectionStr);
        stringBuilder.setFontSize(advTypeSelectSize);
        stringBuilder.setForegroundColor(colorSelect);
        stringBuilder.append("\n");
        stringBuilder.append(inflectionStr2);
        stringBuilder.setFontSize(advTypeBotSelectSize);
        stringBuilder.setForegroundColor(colorSelect);
        inflectionSelText = stringBuilder.create();

        SpanUtils stringBuilder2 = SpanUtils.with((TextView) null);
        stringBuilder2.append(inflectionStr);
        stringBuilder2.setFontSize(advTypeSize);
        stringBuilder2.setForegroundColor(colorDef);
        stringBuilder2.append("\n");
        stringBuilder2.append(inflectionStr2);
        stringBuilder2.setFontSize(advTypeBotSize);
        stringBuilder2.setForegroundColor(colorDef);
        inflectionDefText = stringBuilder2.create();

        SpanUtils stringBuilder3 = SpanUtils.with((TextView) null);
        stringBuilder3.append(phraseStr);
        stringBuilder3.setFontSize(advTypeSelectSize);
        stringBuilder3.setForegroundColor(colorSelect);
        stringBuilder3.append("\n");
        stringBuilder3.append(phraseStr2);
        stringBuilder3.setFontSize(advTypeBotSelectSize);
        stringBuilder3.setForegroundColor(colorSelect);
        phraseSelText = stringBuilder3.create();

        SpanUtils stringBuilder4 = SpanUtils.with((TextView) null);
        stringBuilder4.append(phraseStr);
        stringBuilder4.setFontSize(advTypeSize);
        stringBuilder4.setForegroundColor(colorDef);
        stringBuilder4.append("\n");
        stringBuilder4.append(phraseStr2);
        stringBuilder4.setFontSize(advTypeBotSize);
        stringBuilder4.setForegroundColor(colorDef);
        phraseDefText = stringBuilder4.create();

        SpanUtils stringBuilder5 = SpanUtils.with((TextView) null);
        stringBuilder5.append(exampleStr);
        stringBuilder5.setFontSize(advTypeSelectSize);
        stringBuilder5.setForegroundColor(colorSelect);
        stringBuilder5.append("\n");
        stringBuilder5.append(exampleStr2);
        stringBuilder5.setFontSize(advTypeBotSelectSize);
        stringBuilder5.setForegroundColor(colorSelect);
        exampleSelText = stringBuilder5.create();

        SpanUtils stringBuilder6 = SpanUtils.with((TextView) null);
        stringBuilder6.append(exampleStr);
        stringBuilder6.setFontSize(advTypeSize);
        stringBuilder6.setForegroundColor(colorDef);
        stringBuilder6.append("\n");
        stringBuilder6.append(exampleStr2);
        stringBuilder6.setFontSize(advTypeBotSize);
        stringBuilder6.setForegroundColor(colorDef);
        exampleDefText = stringBuilder6.create();
    }

    private void initViews() {
        // Must run before the currentSearch observer set in onActivityCreated can call
        // updateAdvText, which reads these spans.
        buildHighlightTexts();

        // Registered once per view; onDestroyView removes it before the pager is unbound.
        vpAdv.registerOnPageChangeCallback(pageChangeCallback);

        resultAdapter = new DictSearchAdapter();
        resultAdapter.setEmptyView(R.layout.layout_empty, rvResult);
        // Tapping a result does not navigate from here; it posts DictFavShowInfoEvent with the
        // tapped item for a subscriber to handle.
        resultAdapter.setOnItemClickListener((adapter, view, position) -> {
            DictSearchItem item = (DictSearchItem) adapter.getItem(position);
            EventBus.getDefault().post(new DictFavShowInfoEvent(item));
        });
        rvResult.setHasFixedSize(true);
        rvResult.setAdapter(resultAdapter);

        // Pull-to-refresh stays off permanently; load-more stays off until updateSearchState sees
        // a new keyword.
        srlResult.setEnableRefresh(false);
        srlResult.setEnableLoadMore(false);
        // When stopCurrentSearch returns false, srlResult gets the same setEnableLoadMore(false) call that
        // updateSearchState makes for an empty or unchanged keyword.
        srlResult.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) refreshLayout -> {
            if (!viewModel.stopCurrentSearch()) {
                srlResult.setEnableLoadMore(false);
            }
        });

        historyAdapter = new DictHistoryAdapter();
        historyAdapter.setEmptyView(R.layout.layout_empty_history, rvHistory);
        // The footer is inflated with rvHistory as parent but not attached, so it gets list layout
        // params; its clear link empties history through the view model.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_dict_his_footer, rvHistory, false);
        v.findViewById(R.id.tv_dict_search_history_clear).setOnClickListener(view -> viewModel.clearHistory());
        historyAdapter.setFooterView(v);
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchHistory item = (SearchHistory) adapter.getItem(position);
            EventBus.getDefault().post(new DictFavShowInfoEvent(item));
        });
        // The item is read before remove(position) because removing shifts later rows into that
        // position; the row disappears at once, and deleteHistory is given the removed item.
        historyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SearchHistory item = (SearchHistory) adapter.getItem(position);
            adapter.remove(position);
            viewModel.deleteHistory(item);
        });
        rvHistory.setHasFixedSize(true);
        rvHistory.setAdapter(historyAdapter);

        showKeyboard(etSearch);
        // Returns true only for the search action, so only that key is consumed and other actions
        // keep their default handling.
        TextView.OnEditorActionListener editTextListener = (v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        };
        etSearch.setOnEditorActionListener(editTextListener);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, so by the time afterTextChanged runs this holds the text
                // as it was before the change.
                lastKeyword = etSearch.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchState();
            }
        });
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static DictSearchFragment newInstance() {
        Bundle args = new Bundle();
        DictSearchFragment dictSearchFragment = new DictSearchFragment();
        dictSearchFragment.setArguments(args);
        return dictSearchFragment;
    }

    /**
     * Acts only when pair.first is TRUE, and pair.second is never read. Example: (true, 5) with at
     * least one row posts DictFavShowInfoEvent for whatever the adapter holds at position 0, while
     * null, (null, n) or (false, n) do nothing.
     */
    private void openFirstResult(androidx.core.util.Pair<Boolean, Integer> pair) {
        if (pair == null) {
            return;
        }

        if (pair.first == null || !pair.first) {
            return;
        }

        if (resultAdapter != null && resultAdapter.getItemCount() > 0) {
            DictSearchItem item = resultAdapter.getItem(0);
            if (null != item) {
                EventBus.getDefault().post(new DictFavShowInfoEvent(item));
            }
        }
    }

    private void updateAdvTabs(AdvTabState event) {
        // Cloning the current constraints keeps everything else in the tab bar and changes only
        // the dot's anchors.
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(groupAdvTab);

        switch (event.getType()) {
            case 0:
                // 6 and 7 are ConstraintSet.START and END, so the dot's start and end are tied to
                // the chosen tab's start and end, centring the dot under that tab. The other cases
                // do the same for their tabs, and any other type applies the clone unchanged.
                constraintSet.connect(R.id.dict_adv_dot, 6, R.id.tv_dict_search_inflection, 6);
                constraintSet.connect(R.id.dict_adv_dot, 7, R.id.tv_dict_search_inflection, 7);
                break;
            case 1:
                constraintSet.connect(R.id.dict_adv_dot, 6, R.id.tv_dict_search_phrase, 6);
                constraintSet.connect(R.id.dict_adv_dot, 7, R.id.tv_dict_search_phrase, 7);
                break;
            case 2:
                constraintSet.connect(R.id.dict_adv_dot, 6, R.id.tv_dict_search_example, 6);
                constraintSet.connect(R.id.dict_adv_dot, 7, R.id.tv_dict_search_example, 7);
                break;
        }

        constraintSet.applyTo(groupAdvTab);
    }

    /**
     * When CollectionUtils.isNotEmpty(list) is false, the adapter keeps whatever data it had. Only the visibility of
     * the empty view and of the content group changes.
     */
    private void showHistory(List<SearchHistory> list) {
        // A null list and an empty list both take the else branch.
        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(list)) {
            historyAdapter.setNewData(list);
            historyEmpty.setVisibility(View.GONE);
            historyContent.setVisibility(View.VISIBLE);
        } else {
            historyEmpty.setVisibility(View.VISIBLE);
            historyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Types 0, 1 and 2 select the inflection, phrase and example label respectively and reset the
     * other two to default; any other type leaves all three as they were.
     */
    private void updateAdvText(AdvTabState event) {
        switch (event.getType()) {
            case 0:
                tvInflection.setText(inflectionSelText);
                tvPhrase.setText(phraseDefText);
                tvExample.setText(exampleDefText);
                break;
            case 1:
                tvInflection.setText(inflectionDefText);
                tvPhrase.setText(phraseSelText);
                tvExample.setText(exampleDefText);
                break;
            case 2:
                tvInflection.setText(inflectionDefText);
                tvPhrase.setText(phraseDefText);
                tvExample.setText(exampleSelText);
                break;
        }
    }

    /**
     * A null list means there are no current results: load-more is disabled and the history group
     * replaces the list. A non-null list, even an empty one, ends any pending load-more, replaces
     * the adapter data and shows the list, which displays layout_empty when the list is empty.
     */
    private void showResults(List<DictSearchItem> list) {
        if (list != null) {
            srlResult.finishLoadMore();
            resultAdapter.setNewData(list);
            srlResult.setVisibility(View.VISIBLE);
            groupHistory.setVisibility(View.GONE);
        } else {
            srlResult.setEnableLoadMore(false);
            srlResult.setVisibility(View.GONE);
            groupHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding acts only on the change from visible to hidden: it reruns updateSearchState so the
     * normal list matches the field, hides the panel, and drops the history group's top margin to
     * zero. Showing creates the pager adapter once and keeps it for later openings, and posts
     * AdvSearchEvent only when the panel was hidden. It then restyles the tabs and pushes the
     * history group down by advBarH.
     */
    private void updateAdvPanel(AdvTabState event) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) groupHistory.getLayoutParams();
        if (event.isAdvHidden()) {
            if (groupAdv.getVisibility() == View.VISIBLE) {
                updateSearchState();
                groupAdv.setVisibility(View.GONE);
            }
            lp.setMargins(0, 0, 0, 0);
        } else {
            if (advAdapter == null) {
                advAdapter = new DictSearchAdvPagerAdapter(this);
                vpAdv.setAdapter(advAdapter);
            }

            if (groupAdv.getVisibility() != View.VISIBLE) {
                groupAdv.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new AdvSearchEvent(event));
            }

            updateAdvText(event);
            // Must come before updateAdvTabs so the dot's new constraints animate instead of
            // jumping.
            TransitionManager.beginDelayedTransition(groupAdvTab);
            updateAdvTabs(event);
            lp.setMargins(0, advBarH, 0, 0);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict_search, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Any touch on the layer hides the keyboard; returning false means this listener does not
        // consume the touch.
        touchLayer.setOnTouchListener((v1, event) -> {
            hideKeyboard(etSearch);
            return false;
        });
        initViews();
        // Paired with the EventBus call at the start of onDestroyView.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected void onAttachContext(Context context) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both view models come from the provider of getActivity(), so fragments using the same owner get
        // the same instances. requireNonNull fails at once if getActivity() returns null.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(SearchViewModel.class);
        mainViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictMainViewModel.class);
        //书籍信息
        viewModel.setDictBook(mainViewModel.getBook().getValue());

        // Observers use the view's lifecycle, so they stop at onDestroyView together with the
        // bindings they touch. History is observed before initialize(), and results, current
        // search and count status after it.
        viewModel.getHistory().observe(getViewLifecycleOwner(), this::showHistory);
        viewModel.initialize();

        viewModel.getCurrentSearch().observe(getViewLifecycleOwner(), this::updateAdvPanel);
        viewModel.getAllResults().observe(getViewLifecycleOwner(), this::showResults);
        viewModel.getCountStatus().observe(getViewLifecycleOwner(), this::openFirstResult);
    }

    /**
     * groupAdv changes visibility only in updateAdvPanel, which runs on getCurrentSearch
     * emissions, not directly from this toggle.
     */
    @OnClick(R.id.btn_dict_search_adv)
    public void onAdvClick() {
        viewModel.toggleFilter();
    }

    @OnClick(R.id.iv_dict_search_del)
    public void onDelClick() {
        // Clearing fires the text watcher, which takes the empty-text path in updateSearchState:
        // the results reset and the delete button hides.
        etSearch.getText().clear();
        showKeyboard(etSearch);
    }

    @OnClick(R.id.tv_dict_search_example)
    public void onExampleClick() {
        // Types 0, 1 and 2 match the pager positions and the AdvTabState types used by
        // updateAdvText and updateAdvTabs. The check skips the work when the type is already set,
        // which also stops the echo from onPageSelected.
        if (viewModel.getSearchType() != 2) {
            viewModel.setSearchType(2);
            vpAdv.setCurrentItem(2);
        }
    }

    @OnClick(R.id.tv_dict_search_inflection)
    public void onInflectionClick() {
        if (viewModel.getSearchType() != 0) {
            viewModel.setSearchType(0);
            vpAdv.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterpretReturn(DictInterpretReturnEvent event) {
        // titleClicked is static shared state; it is read and reset here, so the search text is
        // cleared only once per time the flag is set.
        if (DictInterpretFragment.titleClicked) {
            etSearch.getText().clear();
            DictInterpretFragment.titleClicked = false;
        }
        showKeyboard(etSearch);
    }

    @OnClick(R.id.tv_dict_search_phrase)
    public void onPhraseClick() {
        if (viewModel.getSearchType() != 1) {
            viewModel.setSearchType(1);
            vpAdv.setCurrentItem(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookOver(BookRefreshEvent event) {
        // Refreshes the search view model's book from the main view model, as onActivityCreated
        // does at start.
        viewModel.setDictBook(mainViewModel.getBook().getValue());
    }

    @OnClick(R.id.btn_dict_search_return)
    public void onReturnClick() {
        hideKeyboard(etSearch);
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFinish(SearchFinishEvent event) {
        // srlResult is null after unbind. Example: shouldFinish true with isNoMoreData true puts
        // the footer into its no-more-data state, which lasts until updateSearchState calls
        // setNoMoreData(false) for a new keyword.
        if (srlResult != null && event.shouldFinish()) {
            if (event.isNoMoreData()) {
                srlResult.finishLoadMoreWithNoMoreData();
            } else {
                srlResult.finishLoadMore();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The EventBus call and the pager and editor cleanup must come before unbind, because unbind
     * sets vpAdv and etSearch to null. super.onDestroyView runs last.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        vpAdv.unregisterOnPageChangeCallback(pageChangeCallback);
        etSearch.setOnEditorActionListener(null);
        unbinder.unbind();
        super.onDestroyView();
    }
}
