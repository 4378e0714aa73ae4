/*
 * Carries the category picked in MicroLibCateTopFragment's list to EventBus subscribers.
 */
package com.bravano.vvportal.microlib.cate;

import com.bravano.vvportal.microlib.bean.CateBean;

public class CateItemClickEvent {

    public CateBean cateItem;

    public CateItemClickEvent(CateBean cateItem) {
        this.cateItem = cateItem;
    }
}
