/*
 * Cached response whose JSON "org" array Gson maps into a list of OrgBean, which getOrgs returns
 * as stored.
 */
package com.bravano.vvportal.datasource.resp;

import com.google.gson.annotations.SerializedName;
import com.bravano.vvportal.base.CachedResp;
import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.List;

public class OrgResp extends CachedResp {

    @SerializedName("org")
    private List<OrgBean> orgs;

    public List<OrgBean> getOrgs() {
        return orgs;
    }
}
