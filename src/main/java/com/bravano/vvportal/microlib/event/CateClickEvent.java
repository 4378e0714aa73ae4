/*
 * Carries the category tapped in the library page's list to EventBus subscribers.
 */
package com.bravano.vvportal.microlib.event;

import com.bravano.vvportal.microlib.bean.CateBean;

public class CateClickEvent {

    public CateBean cate;

    public CateClickEvent(CateBean cate) {
        this.cate = cate;
    }
}
