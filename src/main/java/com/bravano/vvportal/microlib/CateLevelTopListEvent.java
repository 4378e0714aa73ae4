/*
 * Pairs a CateBean with an int level; both public fields are stored as given.
 */
package com.bravano.vvportal.microlib;

import com.bravano.vvportal.microlib.bean.CateBean;

public class CateLevelTopListEvent {

    public CateBean cate;
    public int level;

    public CateLevelTopListEvent(CateBean cate, int level) {
        this.cate = cate;
        this.level = level;
    }
}
