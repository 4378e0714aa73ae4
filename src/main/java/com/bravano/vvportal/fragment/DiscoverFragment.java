/*
 * The discover list screen, which reloads its list whenever the current organisation changes.
 * onCreateView builds the list and title bar through the BaseListFragment helpers.
 * onActivityCreated then registers for refresh notifications and observes the current-org live
 * data, whose values go to applyOrgBean. applyOrgBean takes the page id, org id and identifier
 * from the current org, sets the list parameters, reloads, and hides the title bar while inside an
 * org. onRefresh reloads with a full reset.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.fragment.BaseListFragment;
import com.bravano.vvportal.listener.RefreshListener;

public class DiscoverFragment extends BaseListFragment implements RefreshListener {

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    /**
     * With org mode on and a current org present, the page id and org fields come from that org.
     * Otherwise page 3, org id -1 and an empty identifier are used, and inOrg is false.
     */
    private void applyOrgBean(OrgBean orgBean) {
        boolean isOrgMode = BaseApplication.instance.appInfo.isOrgMode();
        boolean isSwitchOrg;
        int pageId;
        if (isOrgMode) {
            OrgBean cur = BaseApplication.instance.getCurrentOrg();
            if (cur != null) {
                pageId = cur.getPageId();
                // This is computed before orgId is overwritten, so it compares the previous id
                // with the new one. A previous id of 5 and a current org of 5 give true; 5 then 7
                // gives false.
                isSwitchOrg = orgId == cur.getOrgId();
                orgId = cur.getOrgId();
                orgIdentifier = cur.getOrgIdentifier();
                inOrg = true;
            } else {
                pageId = 3;
                isSwitchOrg = true;
                orgId = -1;
                orgIdentifier = "";
                inOrg = false;
            }
        } else {
            pageId = 3;
            isSwitchOrg = true;
            orgId = -1;
            orgIdentifier = "";
            inOrg = false;
        }

        setListParams(pageId, 1, 1480924764, -1, BaseApplication.instance.appInfo.defaultParam);
        loadData(true, false, false);
        // Outside an org this always receives true. Inside one it follows the id comparison above.
        resetData(isSwitchOrg);

        // The title bar is shown only when no org applies.
        if (inOrg) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a channel bar. Otherwise it clears the bar and refills the first and
     * second channels from appInfo. It runs from both onTitleBarRefresh and restoreState.
     */
    private void refreshTitleBar() {
        if (BaseApplication.instance.appInfo.hasChannelBar()) {
            titleBar.resetChannelBar();
            titleBar.setFirstChannel(
                    BaseApplication.instance.appInfo.firstChannel,
                    BaseApplication.instance.appInfo.firstChannelExtra
            );
            titleBar.setBtnSecondChannel(
                    BaseApplication.instance.appInfo.secondChannel
            );
        }
    }

    @Override
    protected void onTitleBarRefresh() {
        refreshTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        initAdapter();
        findViews(view, R.id.srl_discover, R.id.rv_discover, R.id.stb_dis);
        initRecyclerView();
        bindCommonViews(view);
        // findViews and bindCommonViews run first because the restoreState override below calls
        // refreshTitleBar, which uses titleBar.
        restoreState(savedInstanceState);

        if (BaseApplication.instance.appInfo.hasChannelBar()) {
            titleBar.showChannelBar();
        }

        view.setBackgroundColor(BaseApplication.instance.pixelTheme.backgroundColor);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here, after onCreateView has built the views, because both
        // onRefresh and applyOrgBean reload the list and applyOrgBean also changes titleBar.
        refreshNotifier.addRefreshListener(this);
        // applyOrgBean is tied to getViewLifecycleOwner() as the live data's owner.
        BaseApplication.instance.getCurrentOrgLiveData().observe(getViewLifecycleOwner(), this::applyOrgBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onRefresh() {
        // Unlike applyOrgBean, a manual refresh always resets the data with true, whatever the org
        // state.
        loadData(true, false, false);
        resetData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
