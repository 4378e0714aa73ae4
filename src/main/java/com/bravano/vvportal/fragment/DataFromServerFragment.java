/*
 * Builds a titled page with a WebView and an error text, sets up the WebView through
 * WebViewHelper, then asks the server once for service/info. A reply with code 1 and a data object
 * has its content string processed and loaded into the WebView. No network, a failed request or
 * any other reply only makes the error text visible. The return button calls the listener set by
 * setBackListener, if there is one.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The customer service page: its content (HTML) comes from the server ("service/info").
 */
public class DataFromServerFragment extends BaseFragment {

    private ActivityListener backListener;
    private WebView webView;
    private TextView errorText;
    private String requestTag;

    public static DataFromServerFragment newInstance() {
        return new DataFromServerFragment();
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_from_server, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_data_from_server);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.sts_15024);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        webView = view.findViewById(R.id.wv_data_from_server);
        errorText = view.findViewById(R.id.tv_data_from_server_error);
        WebViewHelper.initWebView(webView);
        WebViewHelper.configureWebView(webView);
        // The tag is made per view, just before the request that uses it, and onDestroyView
        // cancels by the same tag.
        requestTag = DataFromServerFragment.class.getSimpleName() + System.currentTimeMillis();
        requestData();
        // Touches stop here and do not reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void requestData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showError();
            return;
        }
        NetworkUtils.send("service/info", NetworkUtils.params(), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                // webView is nulled in onDestroyView, so an answer that arrives after the view is
                // gone is dropped instead of being loaded into a destroyed WebView.
                if (webView == null) return;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Example: code 1 with a data object loads its content. Code 0, or code 1
                    // without data, falls through to showError, as does an answer that is not
                    // JSON.
                    if (json.optInt("code") == 1 && data != null) {
                        WebViewHelper.loadContent(webView, WebViewHelper.processHtml(data.optString("content")));
                        return;
                    }
                } catch (JSONException ignored) {
                    // shown as an error below
                }
                showError();
            }

            @Override
            public void onError(Throwable error) {
                // The same guard as in onResponse: errors that arrive after the view is destroyed
                // are ignored.
                if (webView != null) showError();
            }
        });
    }

    private void showError() {
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        BaseApplication.instance.cancelRequestByTag(requestTag);
        WebViewHelper.destroyWebView(webView);
        webView = null;
        super.onDestroyView();
    }
}
