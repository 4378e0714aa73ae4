/*
 * Pairs an inflected form with an infgName string, plus an XId that the constructor leaves at 0.
 */
package com.bravano.vvportal.dict.content.bean;

public class InflectionBean {
    private int XId;
    private String inflection;
    private String infgName;

    /**
     * Both strings are stored as given; null or empty values are accepted.
     */
    public InflectionBean(String inflection, String infgName) {
        this.inflection = inflection;
        this.infgName = infgName;
    }

    public String getInfgName() {
        return infgName;
    }

    public String getInflection() {
        return inflection;
    }

    public int getXId() {
        return XId;
    }

    public void setInfgName(String infgName) {
        this.infgName = infgName;
    }

    public void setInflection(String inflection) {
        this.inflection = inflection;
    }

    public void setXId(int XId) {
        this.XId = XId;
    }
}
