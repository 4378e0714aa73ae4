/*
 * Shows one item's review page in a WebView and connects the page to native comment and reply
 * forms. The page calls mainWebInterface. A call is checked for sign-in: guests in a BaseActivity
 * get the login screen, and other users get EvaluateFormFragment with type 1 (comment) or 2
 * (reply) for itemId. When the form posts a CommentCommitEvent, onCommitClick hands the text to
 * the page's JavaScript callback and closes the dialog. onCreate reads the arguments that
 * newInstance stored. onCreateView binds the views, builds the WebView and registers for events;
 * onDestroyView undoes this.
 */
package com.bravano.vvportal.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.browser.BrowserWebView;
import com.bravano.vvportal.event.CommentCommitEvent;
import com.bravano.vvportal.helper.WebViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EvaluateFragment extends BaseFragment {

    @BindView(R.id.container_evaluate_web)
    ViewGroup containerWeb;

    private WebView webView;
    private Unbinder unbinder;
    private String url;
    private int itemId;

    private void openCommentForm() {
        FragmentActivity a = getActivity();
        if (a == null) return;
        if (ensureLoggedIn(a)) {
            // Type 1 opens a comment form, and onCommitClick answers type 1 with
            // commentClickCallback.
            EvaluateFormFragment.showDialog(a.getSupportFragmentManager(), 1, itemId);
        }
    }

    private void openReplyForm() {
        FragmentActivity a = getActivity();
        if (a == null) return;
        if (ensureLoggedIn(a)) {
            EvaluateFormFragment.showDialog(a.getSupportFragmentManager(), 2, itemId);
        }
    }

    private void notifyLoginCheck() {
        FragmentActivity a = getActivity();
        if (a == null) return;
        if (ensureLoggedIn(a)) {
            // Bridge methods run on the WebView's background thread, and evaluateJavascript needs
            // the UI thread. The page's checkLoginCallback runs only for a user who is signed in.
            a.runOnUiThread(() -> webView.evaluateJavascript("javascript:checkLoginCallback()", value -> {

            }));
        }
    }

    private void initWebView() {
        webView = new BrowserWebView(getActivity());

        containerWeb.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebViewHelper.initWebView(webView);
        webView.setWebViewClient(new WebViewClient() {});

        // The page reaches this object as mainWebInterface. Only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void replyClick() {
                openReplyForm();
            }

            @JavascriptInterface
            public void checkLogin() {
                notifyLoginCheck();
            }

            @JavascriptInterface
            public void commentClick() {
                openCommentForm();
            }
        }, "mainWebInterface");

        // Every "{user_id}" in the URL is replaced. Example: a URL ending uid={user_id} for user
        // 42 loads as uid=42.
        String loadUrl = url.replace("{user_id}", String.valueOf(BaseApplication.instance.getCurrentUser().id));
        webView.loadUrl(loadUrl);
        webView.requestFocus();
    }

    public static EvaluateFragment newInstance(String url, int id, int targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("1", url);
        bundle.putInt("2", id);
        bundle.putInt("3", targetId);

        EvaluateFragment instance = new EvaluateFragment();
        instance.setArguments(bundle);
        return instance;
    }

    private boolean ensureLoggedIn(FragmentActivity activity) {
        boolean notLogin = BaseApplication.instance.getCurrentUser().isGuest();
        // not logged in and inside BaseActivity (to ensure getActivity is not null)
        if (notLogin && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.runOnUiThread(baseActivity::showLoginFragmentAndForcePort);
            return false;
        } else {
            return true;
        }
    }

    // Quotes a value as a JavaScript string literal
    private static String toJsString(Object value) {
        // The value is escaped and wrapped in quotes, so He said "hi" becomes "He said \"hi\"". A
        // numeric score also reaches the page as a string.
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_evaluate, container, false);

        // Binding must come first, because initWebView adds the WebView to containerWeb.
        unbinder = ButterKnife.bind(this, rootView);

        initWebView();

        // Registration happens after the WebView exists, so onCommitClick always has a page to
        // call.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("1", "");
            bundle.getInt("2", 0);
            itemId = bundle.getInt("3");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitClick(CommentCommitEvent event) {
        // Type 1 sends the content and score to the comment callback. Every other type sends only
        // the content to the reply callback.
        if (event.getType() == 1)
            webView.evaluateJavascript("javascript:commentClickCallback(" + toJsString(event.getContent()) + "," + toJsString(event.getScore()) + ")", value -> {

            });
        else
            webView.evaluateJavascript("javascript:replyClickCallback(" + toJsString(event.getContent()) + ")", value -> {

            });
        EvaluateFormFragment.dismissDialog(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes first, so no event reaches the WebView once it is destroyed. unbind
        // then clears containerWeb.
        EventBus.getDefault().unregister(this);

        WebViewHelper.destroyWebView(webView);

        unbinder.unbind();
        super.onDestroyView();
    }
}
