/*
 * Displays the content of one book-info navigation entry in a WebView created in code. onCreate
 * reads the BookInfoNav from the arguments. onCreateView binds the container and straight away
 * builds, initializes and loads the WebView into it, while the visibility callbacks pause and
 * resume it. onDestroyView releases the WebView before unbinding, so each creation of the view
 * gets a new WebView.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.fragment.VisibilityFragment;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.training.datasource.BookInfoNav;

public class TrainingDetailIntroFragment extends VisibilityFragment {
    private BookInfoNav nav;
    private Unbinder unbinder;
    /**
     * Created for each view in attachWebView and nulled in releaseWebView.
     */
    private WebView webView;

    @BindView(R.id.container_webview)
    ViewGroup container;

    private void releaseWebView() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    private void setupWebView() {
        attachWebView(container);
    }

    private void loadContent() {
        // Any WebViewClient, even an empty one, makes link navigation load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
        });

        // nav is only set from the arguments, so the fragment must be created through newInstance.
        WebViewHelper.loadContent(webView, nav.getContent());
    }

    public static TrainingDetailIntroFragment newInstance(BookInfoNav nav) {
        Bundle args = new Bundle();
        args.putSerializable("1", nav);
        TrainingDetailIntroFragment fragment = new TrainingDetailIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void attachWebView(ViewGroup container) {
        webView = new WebView(getActivity());
        // -1 for width and height is MATCH_PARENT, so the WebView fills the container.
        container.addView(webView, -1, -1);
        WebViewHelper.initWebView(webView);
        loadContent();
    }

    @Override
    protected void onInvisible() {
        WebViewHelper.pause(webView);
    }

    @Override
    protected void onVisible() {
        WebViewHelper.resume(webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_detail_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupWebView();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            nav = (BookInfoNav) args.getSerializable("1");
        }
    }

    @Override
    public void onDestroyView() {
        // Released before unbind, so the next onCreateView starts with a fresh WebView.
        releaseWebView();
        unbinder.unbind();
        super.onDestroyView();
    }
}
