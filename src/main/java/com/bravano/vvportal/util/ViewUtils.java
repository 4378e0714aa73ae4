package com.bravano.vvportal.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.PeriodGoods;

/**
 * Text setters that screens share, the price texts and their arithmetic, and the account input
 * checks of the login pages.
 */
public class ViewUtils {

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    public static void setTextRes(TextView textView, int resId) {
        textView.setText(resId);
    }

    public static void setBookName(TextView textView, CourseInfo courseInfo) {
        textView.setText(courseInfo.name);
    }

    /** What a book costs bought on its own. */
    public static double getPrice(CourseInfo courseInfo) {
        return courseInfo.price;
    }

    /** {price of one lesson, price of the whole period}. */
    public static double[] getPeriodPrices(PeriodGoods periodGoods) {
        return new double[]{periodGoods.unitPrice, periodGoods.price};
    }

    public static String formatPrice(Resources res, double price) {
        return res.getString(R.string.sts_13006, price);
    }

    public static void setCurPrice(Resources res, TextView textView, double price) {
        textView.setText(price > 0 ? formatPrice(res, price) : res.getString(R.string.price_free));
    }

    /** The original price, struck through, shows only above the price actually paid. */
    public static void setOriPrice(Resources res, TextView textView, double oriPrice, double curPrice) {
        if (oriPrice > curPrice) {
            textView.setText(formatPrice(res, oriPrice));
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /** Mainland mobile numbers: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String account) {
        return account != null && account.matches("1\\d{10}");
    }

    /** Passwords are 6 to 16 letters or digits. */
    public static boolean isInvalidPassword(String pwd) {
        return !pwd.matches("[A-Za-z0-9]{6,16}");
    }
}
