package com.bravano.vvportal.entity;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.image.ServerImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user, or the device's guest account. userType 2 is a guest; memberType 1 a paying
 * member. vipExpireTime is in seconds; startTime (first use) in milliseconds.
 */
public class GuestInfo {
    public int id;
    public int userType;
    public int memberType;
    public int loginType;
    public int loginMode;
    public String account;
    public String userName;
    public String mobile;
    public String token;
    public String avatar;
    public int gender;
    public int provinceIndex;
    /** yyyy-MM-dd, or null while not set. */
    public String birthday;
    public int canvasser;
    public long startTime;
    public long vipExpireTime;
    public double coinBalance;
    /** Credit the user may take off a price while the server's deduct switch is on. */
    public double deductAmount;
    public String studentNumber;
    public String studentName;

    public boolean isGuest() {
        return userType == 2;
    }

    public boolean isLoggedIn() {
        return !isGuest();
    }

    public boolean isMember() {
        return memberType == 1;
    }

    public boolean isVip() {
        return vipExpireTime * 1000L > System.currentTimeMillis();
    }

    public boolean isMobileBound() {
        return !TextUtils.isEmpty(mobile);
    }

    /** The VIP end date as yyyy-MM-dd, or "" when the user never had VIP. */
    public String getVipExpireDate() {
        if (vipExpireTime <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(vipExpireTime * 1000L));
    }

    public void loadAvatar(Fragment fragment, ImageView view) {
        ServerImageLoader.load(fragment, view, avatar);
    }
}
