package com.bravano.vvportal.entity;

import com.bravano.vvportal.datasource.bean.AppInfoBean;

import java.util.List;

/**
 * The running app's configuration: what the package and device report, plus the switches and
 * addresses that the start-up handshake fills in. Flags are ints from the server; 1 means on.
 */
public class AppConfig {
    public String packageName;
    public int versionCode;
    public String currentVersion;
    public String previousVersion;
    public String deviceInfo;
    public String deviceUid;
    public String deviceId;
    public String channelId;
    public String aesKey;
    public String keyPrefix;
    public String syncTime;

    /** 1 book store, 2 book set, 5 micro library, 8 dictionary. */
    public int appType;
    public String appId;
    public String sourceId;
    public String companyId;
    public String institutionId;
    public int level;
    public String recordId;
    public String recordPrefix;

    public String baseUrl;
    public String domain;
    public String cdnUrl;
    public String resourceUrl;
    public String updateUrl;
    public String feedbackUrl;
    public String studyReportUrl;
    public String studyPointUrl;

    public int updateMode;
    public String androidVersion;
    public String socialVersion;

    public String titleText;
    public String titleImage;
    /** Book set pager: 1 single, 2 multi. */
    public int pageStyle;
    public String firstChannel;
    public String firstChannelExtra;
    public String secondChannel;
    public String defaultParam;

    public String currencyName;
    public int purchaseType;
    public int deductSwitch;
    public int launchCourseId;
    public int launchLessonId;

    public int dictEnabled;
    public List<AppInfoBean.DictMenuItem> dictMenus;
    public int timing;
    public AppInfoBean.Timing adTiming;
    public List<AppInfoBean.PurchaseInfo> adList;
    public int maxUploadHitCount;
    /** 2 opens every link in the system browser instead of the in-app one. */
    public int browserMode;
    public int recentRecordEnabled;
    public int stayAfterJoinFlag;

    // Statistic header values sent with every record.
    public String ac;
    public String am;
    public String ar;
    public String dt;
    public String dtt;
    public String dv;

    public int babyMode;
    public int babyEnabled;
    public int orgMode;
    public int vipEnabled;
    public int authEnabled;
    public int classroomEnabled;
    public int privacyAgreement;
    public int channelBar;
    public int customTitleBar;
    public int skipBindPhone;

    public boolean isBabyMode() {
        return babyMode == 1;
    }

    public boolean isBabyEnabled() {
        return babyEnabled == 1;
    }

    public boolean isOrgMode() {
        return orgMode == 1;
    }

    public boolean isVipEnabled() {
        return vipEnabled == 1;
    }

    public boolean isAuthEnabled() {
        return authEnabled == 1;
    }

    public boolean isClassroomEnabled() {
        return classroomEnabled == 1;
    }

    /** The items the user opens are collected and uploaded as recent items. */
    public boolean isRecentRecordEnabled() {
        return recentRecordEnabled == 1;
    }

    /** After joining a classroom the registration page stays open instead of going back. */
    public boolean stayAfterJoin() {
        return stayAfterJoinFlag == 1;
    }

    public boolean needPrivacyAgreement() {
        return privacyAgreement == 1;
    }

    public boolean hasChannelBar() {
        return channelBar == 1;
    }

    public boolean useCustomTitleBar() {
        return customTitleBar == 1;
    }

    public boolean canSkipBindPhone() {
        return skipBindPhone == 1;
    }
}
