/*
 * Fills the promotion page from the application instance's promoConfig and promoBanner fields when
 * the view is created, so later changes to those fields show only once the view is rebuilt. A
 * missing config hides the link and copy button and shows an empty-state text; a missing banner
 * image hides the banner. Going back is left to the listener set by setBackListener, and copying
 * puts the invite link on the clipboard.
 */
package com.bravano.vvportal.promo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.promo.data.PromoBanner;
import com.bravano.vvportal.promo.data.PromoConfig;

/**
 * The promotion centre: the banner, the rules and the invite link of the app's promotion
 * (BaseApplication.promoConfig / promoBanner). The link can be copied to share it.
 */
public class PromoFragment extends BaseFragment {

    /**
     * May stay null, in which case the title bar's return does nothing.
     */
    private ActivityListener backListener;

    public static PromoFragment newInstance() {
        return new PromoFragment();
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        PromoConfig config = BaseApplication.instance.promoConfig;
        PromoBanner banner = BaseApplication.instance.promoBanner;
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_promo);
        titleBar.setupTitle();
        // The title falls back to a built-in string when the config is absent or its title is
        // empty.
        if (config != null && !TextUtils.isEmpty(config.title)) {
            titleBar.setTitle(config.title);
        } else {
            titleBar.setTitle(R.string.sts_15049);
        }
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        ImageView bannerView = view.findViewById(R.id.iv_promo_banner);
        if (banner != null && !TextUtils.isEmpty(banner.image)) {
            ServerImageLoader.load(this, bannerView, banner.image);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        TextView ruleText = view.findViewById(R.id.tv_promo_rule);
        TextView linkText = view.findViewById(R.id.tv_promo_link);
        View copyButton = view.findViewById(R.id.btn_promo_copy);
        if (config == null) {
            ruleText.setText(R.string.promo_empty);
            linkText.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        } else {
            ruleText.setText(config.rule);
            linkText.setText(config.inviteUrl);
            // The lambda holds this config object, so replacing the application's promoConfig
            // later does not change what is copied.
            copyButton.setOnClickListener(v -> copyLink(config.inviteUrl));
        }
        // Consumes every touch so that it does not fall through to the screen below.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void copyLink(String link) {
        Context context = requireContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied and no toast is shown when the clipboard service is unavailable or the
        // link is empty.
        if (clipboard == null || TextUtils.isEmpty(link)) return;
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", link));
        Toast.makeText(context, R.string.promo_copied, Toast.LENGTH_SHORT).show();
    }
}
