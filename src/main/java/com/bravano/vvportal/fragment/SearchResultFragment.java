/*
 * Runs a keyword search for the store screen and shows the hits in a grid with a count line.
 * search sends the request on the app's single worker thread. The reply is parsed elsewhere and
 * comes back as a broadcast whose action ends with this fragment's tag, so each result screen
 * takes only its own replies. Login and logout broadcasts rerun the last keyword. The activity is
 * attached in onAttachContext and cleared in onDetach, and setFilterConfig must run before
 * onCreateView to reach the adapter.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.helper.BookViewHelper;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.list.ListItemAnimator;
import com.bravano.vvportal.list.adapter.SearchResultAdapter;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ViewUtils;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {

    private TouchHelperView touchView;
    private RecyclerView resultList;
    private SearchResultAdapter adapter;
    private String keyword;
    private TextView countText;

    /**
     * Built from the creation time passed to newInstance, so a recreated fragment with the same
     * arguments keeps the same tag; onDestroy cancels requests under it.
     */
    String tag;
    private SearchResultReceiver receiver;
    private int companyId;

    private DetailPresenter filterConfig;

    BookStoreActivity activity;

    /**
     * Reruns only when a keyword exists; with no keyword, login changes do nothing.
     */
    private void searchAgain() {
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the current time serves as the tag stamp, and keyword and companyId
        // keep their defaults.
        long time = 0;
        if (bundle != null) {
            keyword = bundle.getString("KEY_DATA");
            time = bundle.getLong("KEY_TAG");
            companyId = bundle.getInt("KEY_COMPANY_ID");
        } else {
            time = System.currentTimeMillis();
        }
        tag = SearchResultFragment.class.getSimpleName() + time;
        registerReceiver();
    }

    private void registerReceiver() {
        receiver = new SearchResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_search_success" + tag);
        filter.addAction("search_search_fail" + tag);
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    public static SearchResultFragment newInstance(String keyword, long time, int companyId) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DATA", keyword);
        bundle.putLong("KEY_TAG", time);
        bundle.putInt("KEY_COMPANY_ID", companyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("word", keyword);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);

        resultList = v.findViewById(R.id.rv_search_result);
        countText = v.findViewById(R.id.tv_search_result_count);

        touchView = v.findViewById(R.id.ctl_touch_view_search_result);
        touchView.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onTouchStart() {
                // The activity's controls hide while a touch is under way and show again when it
                // ends.
                activity.hideCtl();
            }

            @Override
            public void onTouchEnd() {
                activity.showCtl();
            }
        });

        resultList.setHasFixedSize(true);
        GridLayoutManager layoutManager = BookViewHelper.createGridLayoutManager(activity);
        resultList.setLayoutManager(layoutManager);

        // The adapter starts with no data and takes filterConfig as it is now; a later
        // setFilterConfig doesn't reach this adapter.
        adapter = new SearchResultAdapter(activity, null, filterConfig);
        resultList.setItemAnimator(new ListItemAnimator());
        resultList.setAdapter(adapter);

        // The saved word overrides the argument keyword, so after recreation the last searched
        // keyword runs again.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("word");
        }

        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }

        // avoid click event passed down
        v.setOnTouchListener((v1, event) -> true);

        return v;
    }

    public void search(String keyword) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The keyword is stored only when a request is actually sent; offline, the previous
            // keyword stays and only the loading indicator is dismissed.
            this.keyword = keyword;
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    NetworkUtils.search(tag, keyword, companyId, new SearchResultDataCallback(this, keyword));
                } catch (Exception e) {
                    // A failure while sending only hides the loading indicator; the earlier
                    // results stay on screen.
                    activity.dismissLoading();
                }
            });
        } else {
            activity.dismissLoading();
        }
    }

    public void clearResults() {
        adapter.clear();
        countText.setText("");
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequestByTag(tag);
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    public void setFilterConfig(DetailPresenter filterConfig) {
        this.filterConfig = filterConfig;
    }

    class SearchResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("search_search_success" + tag)) {
                // A missing payload is ignored, so the previous results and count stay on screen.
                ArrayList result = (ArrayList) intent.getSerializableExtra("KEY_WORKER_DATA");
                if (result == null)
                    return;
                adapter.setData(result);
                Resources res = getResources();
                // The string resource is formatted with the hit count, so three hits fill its
                // placeholder with 3.
                ViewUtils.setText(countText, String.format(res.getString(R.string.sts_19016), result.size()));
            } else if (action.equals("search_search_fail" + tag)) {
                activity.dismissLoading();
            } else if (action.equals("global_login_notify") || action.equals("logout_success")) {
                searchAgain();
            }
        }
    }
}
