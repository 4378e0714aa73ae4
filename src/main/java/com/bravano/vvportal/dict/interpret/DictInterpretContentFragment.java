/*
 * Shows one dictionary entry in a WebView and links it to the panel view model that the whole
 * activity shares. onActivityCreated observes a per-page view model and asks it to load the entry
 * for this page's 1-based position. loadEntry then puts the returned HTML into the WebView and
 * posts the entry title on the event bus. When the page finishes loading, jumpToTargetNode reads
 * the static jump state in InterpretPagerAdapter and, only on the page that state targets, scrolls
 * to a node and highlights it. Panel open and close changes and WebView scrolling are passed
 * between the page scripts and the shared view model.
 */
package com.bravano.vvportal.dict.interpret;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictTitleEvent;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.microlib.detail.DetailWebView;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DictInterpretContentFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.container_dict_interpret_content)
    FrameLayout containerWeb;

    private DictPanelViewModel viewModel;
    private DictInterpretViewModel vm;
    private DetailWebView webView;
    /**
     * This is a 1-based page number taken from the arguments, while the shared selected position
     * is 0-based, so comparisons with it use position - 1.
     */
    private int position;
    private boolean isImmersive;
    /**
     * Set once this page has sent an open to the favourite script, so that a later close goes only
     * to pages that received the open.
     */
    private boolean favBtnTouched;
    private boolean reportBtnTouched;

    private SpannableStringBuilder currentSpannable;
    private DictContentData entryData;

    /**
     * Keys "1" and "3" must match the keys read in onCreate.
     */
    public static DictInterpretContentFragment newInstance(int index, boolean isImmersive) {
        Bundle args = new Bundle();
        args.putInt("1", index);
        args.putBoolean("3", isImmersive);
        DictInterpretContentFragment fragment = new DictInterpretContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dict_interpret_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        initWebView();
        // Touches that no child handles stop at this root view instead of reaching views beneath
        // the page.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This view model is activity-scoped, so this page, its sibling pages and
        // DictInterpretFragment share one instance; vm below is scoped to this fragment alone.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(DictPanelViewModel.class);

        vm = new ViewModelProvider(this).get(DictInterpretViewModel.class);
        vm.getPageData().observe(getViewLifecycleOwner(), this::loadEntry);

        viewModel.getLeftOpen().observe(getViewLifecycleOwner(), this::onFavoriteChanged);
        viewModel.getRightOpen().observe(getViewLifecycleOwner(), this::onAdviseChanged);

        // The observers are attached before the load starts, and loadPage receives the 1-based
        // position.
        vm.loadPage(position, isImmersive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("1");
            args.getInt("2");
            isImmersive = args.getBoolean("3");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The WebView is torn down before unbinding clears the container field whose view holds
        // it.
        WebViewHelper.destroyWebView(webView);
        unbinder.unbind();
        super.onDestroyView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = new DetailWebView(getActivity());
        // A width and height of -1 mean MATCH_PARENT, so the WebView fills the container.
        containerWeb.addView(webView, -1, -1);
        WebViewHelper.configureWebView(webView);
        WebViewHelper.initWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The jump runs 500 ms after the load finishes rather than at once, and
                // jumpToTargetNode checks again that an entry is present.
                webView.postDelayed(() -> jumpToTargetNode(), 500);
            }
        });
        // Page scripts call these methods through the object named mainWebInterface, and the
        // WebView runs them on a background thread rather than the main thread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void clickNodeCollection(String nodeJson) {
                vm.saveFav(nodeJson);
            }

            @JavascriptInterface
            public void clickNodeAdvise(String nodeJson) {
                // Feedback is dropped until loadEntry has stored an entry.
                if (null != entryData) {
                    vm.postFeedback(nodeJson);
                }
            }

            @JavascriptInterface
            public void referenceEntryOrPhrase(String refId) {
                vm.postReference(refId);
            }

            @JavascriptInterface
            public void showEntryInfo() {

            }
        }, "mainWebInterface");
        // Scrolling down hides the main panel, e.g. oldY 100 to scrollY 140 gives a delta of 40;
        // any other change, including equal values, shows it.
        webView.setOnCustomScrollChangeListener((scrollX, scrollY, oldX, oldY) -> {
            if (scrollY - oldY > 0) {
                viewModel.hideMain();
            } else {
                viewModel.showMain();
            }
        });
    }

    // Scrolls to and highlights the pending node once, only on the page it targets.
    private void jumpToTargetNode() {
        if (entryData == null) return;
        // jumpPosition is 1-based like position, so a jump to entry 5 is picked up only by the
        // page created for pager index 4.
        int seenPos = InterpretPagerAdapter.getJumpPosition();
        if (position != seenPos) {
            return;
        }
        if (InterpretPagerAdapter.isJumpHandled()) {
            return;
        }

        // A pending highlight node takes precedence, and the target node is used only when the
        // highlight node is null or empty.
        String ref = InterpretPagerAdapter.getPendingHighlightNode();
        if (!TextUtils.isEmpty(ref)) {
            webView.evaluateJavascript("javascript:jumpToNode('" + escapeJs(ref) + "')", res -> {
            });
            webView.evaluateJavascript("javascript:highlightSgLNode('" + escapeJs(ref) + "', '')", res -> {
            });
        } else {
            ref = InterpretPagerAdapter.getPendingTargetNode();
            if (!TextUtils.isEmpty(ref)) {
                webView.evaluateJavascript("javascript:jumpToNode('" + escapeJs(ref) + "')", res -> {
                });
                webView.evaluateJavascript("javascript:highlightTargetMode('" + escapeJs(ref) + "')", res -> {
                });
            }
        }
        // The jump is marked handled even when both nodes are empty, so the first load of the
        // targeted page uses it up and later reloads do not repeat it.
        InterpretPagerAdapter.setJumpHandled(true);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; e.g. it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * A null entry is ignored. Otherwise the entry is stored, which lets feedback and the node
     * jump through. The title is posted with the 1-based position, and the parent shows it only if
     * this page is selected. The HTML is loaded with the entry's base URL so relative links and
     * resources resolve against that URL.
     */
    private void loadEntry(DictContentData entry) {
        if (entry != null) {
            this.entryData = entry;
            currentSpannable = entry.getTitle();
            EventBus.getDefault().post(new DictTitleEvent(new Pair<>(currentSpannable, position)));
            String url = entry.getBaseUrl();
            webView.loadDataWithBaseURL(url, entry.getHtml(), "text/html", "utf-8", null);
        }
    }

    /**
     * Every page observes the left panel, but only the page whose position - 1 equals the selected
     * index sends 1, e.g. page 3 when index 2 is selected.
     */
    private void onFavoriteChanged(Boolean isOpen) {
        if (isOpen) {
            if (viewModel.getSelectedPosition() == position - 1) {
                webView.evaluateJavascript("javascript:toggleFavoriteClick(1)", value -> {
                });
                favBtnTouched = true;
            }
        } else {
            // The close is sent only to pages that earlier received an open.
            if (favBtnTouched) {
                webView.evaluateJavascript("javascript:toggleFavoriteClick(0)", value -> {
                });
            }
        }
    }

    /**
     * Works like onFavoriteChanged for the right panel, passing true or false instead of 1 or 0
     * and using reportBtnTouched as its flag.
     */
    private void onAdviseChanged(Boolean isOpen) {
        if (isOpen) {
            if (viewModel.getSelectedPosition() == position - 1) {
                webView.evaluateJavascript("javascript:toggleAdviseClick(true)", value -> {
                });
                reportBtnTouched = true;
            }
        } else {
            if (reportBtnTouched) {
                webView.evaluateJavascript("javascript:toggleAdviseClick(false)", value -> {
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that has loaded its entry claims the selection and posts its title again, so
        // the parent's title follows the page that comes into view.
        if (currentSpannable != null) {
            viewModel.setSelectedPosition(position - 1);
            EventBus.getDefault().post(new DictTitleEvent(new Pair<>(currentSpannable, position)));
        }
    }
}
