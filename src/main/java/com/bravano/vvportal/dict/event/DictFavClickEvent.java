/*
 * Carries a favourites list and the index of the tapped item, in public mutable fields.
 */
package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

import java.util.List;

public class DictFavClickEvent {

    public List<DictFavBean> data;
    public int position;

    public DictFavClickEvent(List<DictFavBean> data, int position) {
        this.data = data;
        this.position = position;
    }
}
