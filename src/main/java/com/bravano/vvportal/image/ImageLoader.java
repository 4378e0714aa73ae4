package com.bravano.vvportal.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bravano.adGD2A2.R;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bravano.vvportal.BaseApplication;

/**
 * Puts a resource or a network image into an ImageView, the network ones through the app's Volley
 * image loader: ImageLoader.with(x).load(url).placeholder(id).error(id).into(view).
 */
public class ImageLoader {
    private String url;
    private int resId;
    private int placeholderId;
    private int errorId;
    private int fallbackId;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public static ImageLoader with(View view) {
        return new ImageLoader();
    }

    /** A cover's address: see ServerImageLoader.buildCoverUrl. */
    public static String getCoverUrl(String companyIdf, String bookIdf, String coverUrl) {
        return ServerImageLoader.buildCoverUrl(companyIdf, bookIdf, coverUrl);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    /** Shown when there is no address at all. */
    public ImageLoader fallback(int resId) {
        fallbackId = resId;
        return this;
    }

    public void into(ImageView view) {
        view.setTag(R.id.tag_image_url, null);
        if (resId != 0) {
            view.setImageResource(resId);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            int id = fallbackId != 0 ? fallbackId : errorId != 0 ? errorId : placeholderId;
            if (id != 0) view.setImageResource(id);
            return;
        }
        if (placeholderId != 0) view.setImageResource(placeholderId);
        // The view remembers its last address, so a late answer for an older one is dropped.
        final String requested = url;
        view.setTag(R.id.tag_image_url, requested);
        BaseApplication.instance.imageLoader.get(requested, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null && requested.equals(view.getTag(R.id.tag_image_url))) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorId != 0 && requested.equals(view.getTag(R.id.tag_image_url))) {
                    view.setImageResource(errorId);
                }
            }
        });
    }
}
