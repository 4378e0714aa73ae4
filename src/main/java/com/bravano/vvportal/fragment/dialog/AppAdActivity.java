package com.bravano.vvportal.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseStatActivity;
import com.bravano.vvportal.datasource.bean.AppInfoBean;
import com.bravano.vvportal.event.APCloseEvent;
import com.bravano.vvportal.image.ServerImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * The ad shown at start and on return to the app (KEY_DATA: the ad of the app info's ad list): its
 * picture, name and text, closed with the skip button or back. Closing posts APCloseEvent.
 */
public class AppAdActivity extends BaseStatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ad);
        AppInfoBean.PurchaseInfo info = (AppInfoBean.PurchaseInfo) getIntent().getSerializableExtra("KEY_DATA");
        ImageView imageView = findViewById(R.id.iv_app_ad);
        TextView nameView = findViewById(R.id.tv_app_ad_name);
        TextView descView = findViewById(R.id.tv_app_ad_desc);
        if (info != null) {
            nameView.setText(info.name);
            if (info.extra != null) {
                descView.setText(info.extra.desc);
                if (!TextUtils.isEmpty(info.extra.icon)) {
                    ServerImageLoader.loadImage(imageView, imageView, info.extra.icon);
                }
            }
        }
        findViewById(R.id.btn_app_ad_skip).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        EventBus.getDefault().post(new APCloseEvent());
    }
}
