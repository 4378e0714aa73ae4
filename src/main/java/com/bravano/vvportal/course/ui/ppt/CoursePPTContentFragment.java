/*
 * Shows one slide page in a WebView as a page of the slide pager. newInstance stores the position
 * and page in the arguments, and onCreate reads them back. onCreateView binds the views, builds
 * the WebView and registers on the EventBus. onActivityCreated then asks the activity-scoped
 * PPTViewModel to load the page. When a ContentReadyEvent for this position arrives, its content
 * goes into the WebView, and the page's scripts call back through a bridge that forwards page
 * turns and touch requests to the host. onDestroyView undoes the setup from onCreateView.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.coursedata.PPTViewModel;
import com.bravano.vvportal.lesson.event.ContentReadyEvent;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.helper.WebViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePPTContentFragment extends BaseFragment {
    /**
     * These keys only need to be distinct within the arguments Bundle; onCreate() reads them back with
     * the same keys.
     */
    private static final String ARG_POSITION = "1";
    private static final String ARG_PAGE = "2";

    /**
     * Filled by the generated binding during onCreateView; the WebView template is inflated into
     * this container.
     */
    @BindView(R.id.container_web_ppt)
    ViewGroup containerWeb;
    @BindView(R.id.rrpb_ppt_web)
    RoundRectProgressBar rrpb;

    /**
     * Created in setupWebView and set back to null by releaseWebView, so the null checks below
     * tell a live WebView from a released one.
     */
    private WebView webView;

    /**
     * The page's index in the pager; every registered page fragment receives every
     * ContentReadyEvent, and this value decides which one uses it.
     */
    private int position;
    private PPTPage page;
    /**
     * Created in onCreateView on the main thread, so its posts run on the main looper;
     * onDestroyView drops any still queued.
     */
    private Handler handler;
    /**
     * Scoped to the activity, so every page fragment and the menu share one instance.
     */
    private PPTViewModel viewModel;

    private Unbinder unbinder;
    private PPTContentHost callback;

    /**
     * The pager adapter calls this with the page's index; the values go into arguments so they
     * come back in onCreate when the system recreates the fragment.
     */
    public static CoursePPTContentFragment newInstance(int position, PPTPage page) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable(ARG_PAGE, page);
        CoursePPTContentFragment fragment = new CoursePPTContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException unless the object returned by getActivity() implements PPTContentHost.
        callback = (PPTContentHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt_content, container, false);
        // Consume all touches on the root view
        view.setOnTouchListener((v, event) -> true);

        // The bind must come first: attachWebView below reads containerWeb, which is only set by
        // the binding.
        unbinder = ButterKnife.bind(this, view);
        handler = new Handler();

        attachWebView();

        // Paired with the unregister in onDestroyView(); EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing the activity as owner returns the same PPTViewModel instance for every fragment
        // of that activity.
        viewModel = new ViewModelProvider(getActivity()).get(PPTViewModel.class);
        // Needs page and position already read from the arguments in onCreate().
        viewModel.loadPage(page, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through newInstance: without an arguments Bundle, getArguments()
        // returns null and this line throws.
        position = bundle.getInt(ARG_POSITION);
        page = bundle.getParcelable(ARG_PAGE);
    }

    /**
     * Delivered on the main thread; events for other positions return at once, so only the
     * matching fragment loads content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(ContentReadyEvent event) {
        if (event.getPosition() != position)
            return;

        // The load runs on a later main-thread pass, by which time the view may have been
        // destroyed; the webView check covers that case.
        handler.post(() -> {
            if (webView != null && event.getContent() != null)
                WebViewHelper.loadContent(webView, event.getContent());
        });
    }

    private void attachWebView() {
        setupWebView(containerWeb);
    }

    /**
     * Safe to call twice: the second call finds the field null and does nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
            webView = null;
        }
    }

    private void setupWebView(ViewGroup containerWeb) {
        // With attachToRoot true, inflate returns containerWeb itself, so findViewById below
        // searches the whole container for the template's WebView.
        View webLayout = LayoutInflater.from(getActivity()).inflate(R.layout.web_view_template_common, containerWeb, true);
        // The field is assigned inside the argument, so initWebView and every later call work on
        // the same WebView.
        WebViewHelper.initWebView(webView = webLayout.findViewById(R.id.web_template));
        WebViewHelper.configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and is passed straight to the progress bar.
                WebViewHelper.updateProgress(newProgress, rrpb);
            }
        });

        // Bridge called from the page's scripts
        webView.addJavascriptInterface(new Object() {
            // Only methods marked @JavascriptInterface are visible to scripts under the name
            // "CardWebInterface", and WebView calls them on its own background thread, not the
            // main thread.
            @JavascriptInterface
            public void onImagePageSelected(int position, int positionOffset) {

            }

            @JavascriptInterface
            public void turnPageNext() {
                // callback is set in onAttachContext; the null check covers a script call arriving
                // when no host has been set.
                if (callback != null) callback.turnPageNext();
            }

            @JavascriptInterface
            public void turnPagePrevious() {
                if (callback != null) callback.turnPagePrevious();
            }

            @JavascriptInterface
            public void interceptTouchEvent() {
                if (callback != null) callback.interceptTouchEvent();
            }

            @JavascriptInterface
            public void resetTouchEvent() {
                if (callback != null) callback.resetTouchEvent();
            }

        }, "CardWebInterface");
    }

    @Override
    public void onDestroy() {
        // releaseWebView nulls the field, so the later call in onDestroyView() does nothing.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onCreateView: the WebView goes first, unregistering stops new events,
        // and clearing the handler drops loads that are already queued.
        releaseWebView();
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Implemented by the object getActivity() returns; its methods can be called from the script bridge
     * thread.
     */
    public interface PPTContentHost {
        /**
         * Each method is called straight from the script bridge, so a host that touches views has
         * to move the work to the main thread itself.
         */
        void turnPageNext();

        void turnPagePrevious();

        void interceptTouchEvent();

        void resetTouchEvent();
    }
}
