/*
 * Feeds a tag cloud from a list of HotWord items: the count and items come straight from that
 * list, and each word gets one TextView that is cached on the HotWord itself and given fresh text
 * on every getView call. applyTextColor recolours a view the cloud hands back, relying on each
 * view being a TextView.
 */
package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.vvportal.dict.DictSpanHelper;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.widget.tagcloud.TagCloudAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotWordTagAdapter extends TagCloudAdapter {

    private List<HotWord> hotWords;

    /**
     * A null list becomes empty so getCount returns 0; a non-null list is kept as given, not
     * copied, so later changes by the caller show up here.
     */
    public HotWordTagAdapter(List<HotWord> hotWordList) {
        if (hotWordList == null) {
            hotWordList = new ArrayList<>();
        }
        this.hotWords = hotWordList;
    }

    @Override
    public int getCount() {
        return hotWords.size();
    }

    public Object getItem(int id) {
        return hotWords.get(id);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        HotWord hotWord = (HotWord) getItem(position);

        // The view is created once per word and reused afterwards
        if (hotWord.view == null) {
            hotWord.view = new TextView(context);
            hotWord.view.setTextSize(16);
            hotWord.view.setTypeface(DictSpanHelper.charisTypeface);
            hotWord.view.setPadding(0,10,0,10);
        }
        hotWord.view.setText(hotWord.getValueSSB());
        return hotWord.view;
    }

    @Override
    public void applyTextColor(View view, int color) {
        ((TextView)view).setTextColor(color);
    }
}
