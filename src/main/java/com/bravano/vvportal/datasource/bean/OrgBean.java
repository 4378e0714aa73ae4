/*
 * Describes one organization tab, filled either by Gson from snake_case JSON keys or by the long
 * constructor. Departments are kept in two forms: the departments list, and departmentsString,
 * which joins them with the literal separator "&qiuheti&". The constructor splits the string into
 * the list and joinDepartments rebuilds the string from the list. After Gson fills the list, the
 * string stays stale until joinDepartments is called. The tab image getters build full addresses
 * from the application-wide appInfo.
 */
package com.bravano.vvportal.datasource.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.base.CachedResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgBean extends CachedResp {
    @SerializedName("org_id")
    private int orgId;
    @SerializedName("org_identifier")
    private String orgIdentifier;

    @SerializedName("org_name")
    private String orgName;
    @SerializedName("enterprise_id")
    private int enterpriseId;

    @SerializedName("page_id")
    private int pageId;
    @SerializedName("tab_name")
    private String tabName;
    @SerializedName("tab_image")
    private String tabImage;
    @SerializedName("tab_selected_image")
    private String tabSelectedImage;

    @Expose(serialize = false, deserialize = false)
    private int id;
    @Expose(serialize = false, deserialize = false)
    private String departmentsString;
    @Expose(serialize = false, deserialize = false)
    private int memberId;
    @Expose(serialize = false, deserialize = false)
    private int defaultFlag;

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    @SerializedName("department")
    private List<String> departments;

    /**
     * Always creates a fresh departments list, and a null or empty departmentsString leaves it
     * empty. String.split treats the separator as a regular expression, which works here because
     * it has no special characters, and it drops trailing empty pieces: "A&qiuheti&B" gives [A, B]
     * and "A&qiuheti&" gives [A].
     */
    public OrgBean(int orgId, String orgIdentifier, String orgName, int enterpriseId, int pageId, String tabName,
                   String tabImage, String tabSelectedImage, String departmentsString, int memberId, int defaultFlag) {
        this.orgId = orgId;
        this.orgIdentifier = orgIdentifier;
        this.orgName = orgName;
        this.enterpriseId = enterpriseId;
        this.pageId = pageId;
        this.tabName = tabName;
        this.tabImage = tabImage;
        this.tabSelectedImage = tabSelectedImage;
        this.departmentsString = departmentsString;
        this.memberId = memberId;
        this.defaultFlag = defaultFlag;
        this.departments = new ArrayList<>();
        String splitKey = "&qiuheti&";
        if (!TextUtils.isEmpty(departmentsString)) {
            Collections.addAll(this.departments, departmentsString.split(splitKey));
        }
    }

    /**
     * Reverses the constructor's split, so its separator must stay identical to the constructor's.
     * [A, B] becomes "A&qiuheti&B", an empty list becomes "", and a null list leaves
     * departmentsString untouched. A department name that contains the separator would come back
     * as two names.
     */
    public void joinDepartments() {
        if (departments != null) {
            String result = "";
            String splitKey = "&qiuheti&";
            int size = departments.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    result += departments.get(i);
                } else {
                    result += departments.get(i) + splitKey;
                }
            }
            this.departmentsString = result;
        }
    }

    public List<String> getDepartments() {
        return departments;
    }

    public String getDepartmentsString() {
        return departmentsString;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgIdentifier() {
        return orgIdentifier;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public int getMemberId() {
        return memberId;
    }

    public int get_id() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public String getTabImage() {
        return tabImage;
    }

    /**
     * Joins baseUrl, "/files/", domain, "/image/channel/icon/" and tabImage from the current
     * appInfo. With baseUrl B, domain d and tabImage t.png the result is
     * B/files/d/image/channel/icon/t.png. StringBuilder appends any null part as the text null.
     */
    public String getTabImageUrl() {
        StringBuilder sb = new StringBuilder();
        BaseApplication app = BaseApplication.instance;
        sb.append(app.appInfo.baseUrl)
                .append("/files/")
                .append(app.appInfo.domain)
                .append("/image/channel/icon/")
                .append(tabImage);
        return sb.toString();
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Same layout as getTabImageUrl, with tabSelectedImage as the last segment.
     */
    public String getTabSelectedImageUrl() {
        StringBuilder sb = new StringBuilder();
        BaseApplication app = BaseApplication.instance;
        sb.append(app.appInfo.baseUrl)
                .append("/files/")
                .append(app.appInfo.domain)
                .append("/image/channel/icon/")
                .append(tabSelectedImage);
        return sb.toString();
    }

    public String getTabSelectedImage() {
        return tabSelectedImage;
    }

    public boolean isDefault() {
        return defaultFlag == 1;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * This local id is separate from orgId.
     */
    public void set_id(int _id) {
        this.id = _id;
    }
}
