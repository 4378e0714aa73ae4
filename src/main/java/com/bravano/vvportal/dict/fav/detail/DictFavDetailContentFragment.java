/*
 * Shows one favourite's detail page as HTML in a WebView, with an index/count indicator. The
 * arguments carry the page index, page count and bean, and onCreate reads them. onCreateView binds
 * the views and builds the WebView. onActivityCreated then creates this fragment's own
 * DictInterpretViewModel, observes its page data and asks it to load the bean's page. A JavaScript
 * bridge sends node taps back to that view model and posts an info event on EventBus.
 */
package com.bravano.vvportal.dict.fav.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.dict.event.DictFavShowInfoEvent;
import com.bravano.vvportal.dict.interpret.DictInterpretViewModel;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.microlib.detail.DetailWebView;

import org.greenrobot.eventbus.EventBus;

public class DictFavDetailContentFragment extends BaseFragment {
    private int pageIndex;
    private int pageCount;
    private DictFavBean favBean;

    @BindView(R.id.container_dict_fav_content)
    ViewGroup containerWeb;
    @BindView(R.id.tv_dict_fav_detail_indicator)
    TextView tv;

    private Unbinder unbinder;

    private DetailWebView webView;

    private DictInterpretViewModel interpretViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_dict_fav_detail_content, container, false);

        // Returning true consumes touches that reach the root, so they stop here instead of
        // reaching views underneath.
        v.setOnTouchListener((view, event) -> true);

        unbinder = ButterKnife.bind(this, v);

        // This must follow ButterKnife.bind, since setupWebView uses the bound indicator and
        // container.
        setupWebView();

        return v;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, so each pager page has its own view model and
        // page data.
        interpretViewModel = new ViewModelProvider(this).get(DictInterpretViewModel.class);

        // Observing with the view lifecycle removes the observer when the view is destroyed, so
        // loadContent does not reach a destroyed WebView.
        interpretViewModel.getPageData().observe(getViewLifecycleOwner(), this::loadContent);

        interpretViewModel.loadFavPage(favBean);
    }

    /**
     * Packs the index, count and bean under keys "1", "2" and "3", which onCreate reads back.
     */
    public static DictFavDetailContentFragment newInstance(int pageIndex, int pageCount, DictFavBean favBean) {
        Bundle args = new Bundle();
        args.putInt("1", pageIndex);
        args.putInt("2", pageCount);
        args.putSerializable("3", favBean);
        DictFavDetailContentFragment fragment = new DictFavDetailContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // onCreate runs before onCreateView, so these fields are set by the time setupWebView
        // builds the indicator.
        pageIndex = args.getInt("1");
        pageCount = args.getInt("2");
        favBean = (DictFavBean) args.getSerializable("3");
    }

    private void setupWebView() {
        // The indicator shows a 1-based position, so index 0 of 5 pages reads "1/5".
        tv.setText((pageIndex + 1) + "/" + pageCount);

        webView = new DetailWebView(getActivity());
        containerWeb.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebViewHelper.initWebView(webView);

        WebViewHelper.configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Page script calls these methods by the name mainWebInterface, and WebView runs them on a
        // background thread rather than the main thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickNodeAdvise(String nodeUid) {
                interpretViewModel.postFeedback(nodeUid);
            }

            @JavascriptInterface
            public void clickNodeCollection(String nodeUid) {
                interpretViewModel.saveFav(nodeUid);
            }

            @JavascriptInterface
            public void referenceEntryOrPhrase(String nodeUid) {
                interpretViewModel.postReference(nodeUid);
            }

            @JavascriptInterface
            public void showEntryInfo() {
                EventBus.getDefault().post(new DictFavShowInfoEvent(favBean));
            }
        }, "mainWebInterface");
    }

    private void loadContent(DictContentData contentData) {

        if (contentData != null) {
            String baseUrl = contentData.getBaseUrl();
            // The base URL lets relative links and resources in the HTML resolve. A null
            // contentData is ignored.
            webView.loadDataWithBaseURL(baseUrl, contentData.getHtml(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before unbind clears the bound view fields.
        WebViewHelper.destroyWebView(webView);
        unbinder.unbind();
        super.onDestroyView();
    }
}
