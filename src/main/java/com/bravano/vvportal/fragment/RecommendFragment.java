/*
 * Shows the recommendation list on the shared BaseListFragment machinery. onCreate registers with
 * EventBus and sets the list parameters, onCreateView inflates the layout and binds the shared
 * list views, and onActivityCreated registers the page as the activity's recommend listener.
 * Showing the page reloads the list and syncs book sets, while the title bar is rebuilt from app
 * info on restore and on refresh. Baby-info events redraw the list only in baby mode. The EventBus
 * registration in onCreate is undone in onDestroy.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.event.BabyInfoChangeEvent;
import com.bravano.vvportal.baby.event.GetBabyInfoEvent;
import com.bravano.vvportal.fragment.BaseListFragment;
import com.bravano.vvportal.helper.BookSetSync;
import com.bravano.vvportal.listener.OnRecommendListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseListFragment implements OnRecommendListener
{
    public static RecommendFragment newInstance()
    {
        return new RecommendFragment();
    }

    /**
     * Called by restoreState and onTitleBarRefresh; the title text, image and second channel all
     * come from the application's app info.
     */
    private void refreshTitleBar()
    {
        titleBar.resetButtons();
        titleBar.setTitleInfo(BaseApplication.instance.appInfo.titleText, BaseApplication.instance.appInfo.titleImage);
        titleBar.setBtnSecondChannel(BaseApplication.instance.appInfo.secondChannel);
    }

    /**
     * Reloads the list, shows the refresh indicator and syncs book sets under requestTag.
     */
    @Override // com.bravano.vvportal.listener.OnRecommendListener
    public void onRecommendShow()
    {
        // The list reloads and the refresh indicator shows before the book-set sync starts, with
        // requestTag passed for both arguments.
        loadData(true, false, false);
        setRefreshing(true);
        BookSetSync.sync(requestTag, requestTag);
    }

    @Override // com.bravano.vvportal.fragment.BaseListFragment
    protected void onTitleBarRefresh()
    {
        refreshTitleBar();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_recommend, container, false);
        initAdapter();
        findViews(root, R.id.srl_recommend, R.id.rv_recommend, R.id.stb_rec);
        initRecyclerView();
        bindCommonViews(root);
        // Runs after findViews is given the title bar id, because restoreState goes on to
        // refreshTitleBar, which uses titleBar.
        restoreState(savedInstanceState);
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            titleBar.showBabyView();
        }
        root.setBackgroundColor(BaseApplication.instance.pixelTheme.backgroundColor);
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here the activity can call onRecommendShow on this page.
        activity.setRecommendListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setListParams(1, 0, 1480924764, -1, BaseApplication.instance.appInfo.appId);
    }

    @Override // com.bravano.vvportal.fragment.BaseListFragment
    protected void restoreState(Bundle bundle)
    {
        super.restoreState(bundle);
        refreshTitleBar();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInfoChangeEvent(BabyInfoChangeEvent event)
    {
        // Only a successful change in baby mode redraws the list.
        if (event.success && BaseApplication.instance.appInfo.isBabyMode()) {
            adapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBabyInfo(GetBabyInfoEvent event)
    {
        // Any reply in baby mode redraws the list, whether or not anything changed.
        if (BaseApplication.instance.appInfo.isBabyMode()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setMsgCount(int count)
    {
        // Before the view exists titleBar is null and the count is dropped.
        if (titleBar != null) {
            titleBar.setTVMsgCount(count);
        }
    }
}
