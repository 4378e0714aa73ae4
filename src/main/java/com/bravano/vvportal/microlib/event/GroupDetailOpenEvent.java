/*
 * Carries a single CateBean group to EventBus subscribers, and nothing else.
 */
package com.bravano.vvportal.microlib.event;

import com.bravano.vvportal.microlib.bean.CateBean;

public class GroupDetailOpenEvent {

    public CateBean group;

    public GroupDetailOpenEvent(CateBean group) {
        this.group = group;
    }
}
