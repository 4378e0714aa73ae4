/*
 * Shows a single item of the activity's current book: its name, its mark icon and its HTML content
 * in a WebView built in code. The item comes serialized in the arguments. The host activity
 * doubles as the listener: it supplies the buy mode for the bottom bar and receives the return,
 * mark, login and shop taps. The content is looked up by item id in the data of the activity's
 * bookId, and the WebView is destroyed with the view.
 */
package com.bravano.vvportal.microlib.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.helper.WebViewHelper;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.bean.ItemBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;

/**
 * One item of the current book: its name, its content and its mark. While reading is limited
 * (buy mode 1 or 2) a bar at the bottom offers login or purchase.
 */
public class MicroLibItemDetailFragment extends BaseFragment {

    /**
     * What the item page asks of its host.
     */
    public interface ItemDetailListener {
        /** Toggles the item's mark; markState holds the result. */
        void onItemMark(ItemBean item);

        void onDetailBack();

        void onLoginRequired();

        void onShopClick();

        /** 0 unlimited, 1 login gives more reads, 2 purchase does. */
        int getBuyMode();
    }

    private MicroLibActivity activity;

    private ItemDetailListener listener;

    private Unbinder unbinder;

    private ItemBean item;

    private DetailWebView webView;

    @BindView(R.id.tv_micro_lib_item_detail_title)
    TextView tvTitle;
    @BindView(R.id.btn_micro_lib_item_detail_mark)
    ImageView btnMark;
    @BindView(R.id.container_micro_lib_item_detail_web)
    FrameLayout containerWeb;
    @BindView(R.id.btn_micro_lib_item_detail_buy)
    TextView btnBuy;

    public static MicroLibItemDetailFragment newInstance(ItemBean item) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_ITEM", item);
        MicroLibItemDetailFragment fragment = new MicroLibItemDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Assigning activity to listener compiles because MicroLibActivity implements
        // ItemDetailListener; a host of any other class fails at the cast.
        activity = (MicroLibActivity) context;
        listener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (ItemBean) getArguments().getSerializable("KEY_ITEM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_item_detail, container, false);
        v.setOnTouchListener((v1, event) -> true);
        unbinder = ButterKnife.bind(this, v);

        tvTitle.setText(item.name);
        updateMark();

        // Example: mode 0 hides the bar, mode 1 shows it with the login text, and mode 2 or any
        // other value shows it with the buy text.
        int buyMode = listener.getBuyMode();
        if (buyMode == 0) {
            btnBuy.setVisibility(View.GONE);
        } else {
            btnBuy.setVisibility(View.VISIBLE);
            btnBuy.setText(buyMode == 1 ? R.string.micro_lib_detail_login : R.string.micro_lib_detail_buy);
        }

        // A fresh WebView is built for each view and fills the container; both helper calls set it
        // up before any content loads.
        webView = new DetailWebView(getActivity());
        containerWeb.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebViewHelper.initWebView(webView);
        WebViewHelper.configureWebView(webView);
        String content = SearchDataManager.getInstance().forBook(activity.bookId).getContent(item.id);
        // Missing content becomes an empty string, so processHtml is never given null.
        WebViewHelper.loadContent(webView, WebViewHelper.processHtml(content == null ? "" : content));
        return v;
    }

    private void updateMark() {
        // Only markState 1 shows the enabled icon; any other value shows the disabled one.
        btnMark.setImageResource(item.markState == 1 ? R.mipmap.ic_fav_enable : R.mipmap.ic_fav_disable);
    }

    @OnClick(R.id.btn_micro_lib_item_detail_return)
    void onReturnClick() {
        listener.onDetailBack();
    }

    /**
     * The opened items are reloaded with their marks, so the favourites follow.
     */
    @OnClick(R.id.btn_micro_lib_item_detail_mark)
    void onMarkClick() {
        // The host toggles item.markState, so updateMark must follow it to show the new state.
        listener.onItemMark(item);
        updateMark();
        activity.syncShelfListener(true);
    }

    @OnClick(R.id.btn_micro_lib_item_detail_buy)
    void onBuyClick() {
        // Only mode 1 asks for login; every other mode, 2 included, goes to the shop.
        if (listener.getBuyMode() == 1) {
            listener.onLoginRequired();
        } else {
            listener.onShopClick();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView made in onCreateView and drops the reference; a rebuilt view
        // creates its own.
        WebViewHelper.destroyWebView(webView);
        webView = null;
        unbinder.unbind();
        super.onDestroyView();
    }
}
