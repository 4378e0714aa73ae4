/*
 * Carries a picked province name and the caller's type over EventBus.
 */
package com.bravano.vvportal.fragment.dialog;

public class ProvinceEvent {

    public String province;
    public int type;

    public ProvinceEvent(String province, int type) {
        this.province = province;
        this.type = type;
    }
}
