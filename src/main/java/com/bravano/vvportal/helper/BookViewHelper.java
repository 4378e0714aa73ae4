package com.bravano.vvportal.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.image.ServerImageLoader;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The rules the book and course views share, and the texts they show.
 * <p>
 * Access state (also called permission, purchase state or buy mode): 0 the item can be opened
 * (free, bought, or a member's item for a VIP), 1 the user must sign in first, 2 it must be
 * bought.
 */
public class BookViewHelper {
    public static final int ACCESS_OPEN = 0;
    public static final int ACCESS_LOGIN = 1;
    public static final int ACCESS_BUY = 2;

    /** Widest content column, in dp; wider screens pad both sides. */
    private static final int MAX_CONTENT_DP = 960;

    static int accessState(boolean free, int chargeType, boolean purchased) {
        if (free || !BookTypeUtils.isCharge(chargeType)) return ACCESS_OPEN;
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        if (user == null || user.isGuest()) return ACCESS_LOGIN;
        if (purchased || (BookTypeUtils.isMemberCharge(chargeType) && user.isVip())) return ACCESS_OPEN;
        return ACCESS_BUY;
    }

    private static boolean isPurchased(PeriodGoods goods) {
        return goods != null && goods.isPurchased();
    }

    public static int getPermissionType(CourseInfo course, int chargeType, int priceType) {
        return accessState(course.isFree(), chargeType, isPurchased(course.periodGoods) || course.periodAuthorized);
    }

    public static int checkPermission(CourseInfo course) {
        return getPermissionType(course, course.chargeType, course.priceType);
    }

    public static int getPurchaseState(Book book, PeriodGoods periodInfo, int chargeType) {
        return accessState(periodInfo != null && periodInfo.isFree(), chargeType, isPurchased(periodInfo));
    }

    /** What a tap on the cover does: 2 opens the book, 1 asks for sign-in, 0 opens its preview. */
    public static int getDisplayState(int purchaseState, Book book) {
        if (purchaseState == ACCESS_OPEN) return 2;
        return purchaseState == ACCESS_LOGIN ? 1 : 0;
    }

    /** A shelf book: 2 opens it, 1 refreshes the shelf after sign-in, 0 buys it. */
    public static int getBookStatus(CourseInfo course) {
        int state = checkPermission(course);
        return state == ACCESS_OPEN ? 2 : state == ACCESS_LOGIN ? 1 : 0;
    }

    public static int computeBuyMode(CourseInfo course, PeriodGoods payInfo, boolean isFree) {
        return accessState(isFree, course.chargeType, isPurchased(payInfo));
    }

    /** The price paid and, struck through above it, the original price; "free" at 0. */
    public static void setPrices(CourseInfo course, TextView oriPriceView, TextView curPriceView) {
        Resources res = curPriceView.getResources();
        double price = course.isFree() ? 0 : course.price;
        ViewUtils.setCurPrice(res, curPriceView, price);
        ViewUtils.setOriPrice(res, oriPriceView, course.originalPrice, price);
    }

    /** Learners for an item the user can open, buyers otherwise; hidden without a count. */
    public static void setCountText(BookDetail detail, int purchaseState, Resources res, TextView tv) {
        int count = detail.saleCount;
        if (count <= 0) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(res.getString(purchaseState == ACCESS_OPEN ? R.string.sts_11001_2 : R.string.sts_11001, formatCount(count)));
    }

    /** Flag types: 1 audio, 2 mixed media, 3 video; others show no flag. */
    public static void setTypeFlag(ImageView flag, int flagType) {
        int res = flagType == 1 ? R.mipmap.book_flag_audio : flagType == 2 ? R.mipmap.book_flag_multimedia
                : flagType == 3 ? R.mipmap.book_flag_video : 0;
        flag.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
        if (res != 0) flag.setImageResource(res);
    }

    /** Loads the cover and returns its address (null without one). */
    public static String loadCover(BookDetail detail, NetworkImageView coverView, Resources res) {
        String src = ServerImageLoader.getCoverUrl(detail.info);
        ServerImageLoader.loadImage(coverView, src, detail.info.bookType);
        return src;
    }

    public static void setReadText(TextView tv, int bookType, Resources res) {
        tv.setText(BookTypeUtils.isAudio(bookType) ? res.getString(R.string.book_listen_now)
                : BookTypeUtils.isVideo(bookType) ? res.getString(R.string.book_watch_now) : res.getString(R.string.sts_11036));
    }

    /** Content types: 1 audio (free listen), 3 video (free watch), others free reading. */
    public static void setPreviewText(TextView tv, BookDetail detail, Resources res) {
        int type = detail.info.contentType;
        tv.setText(res.getString(type == 1 ? R.string.sts_18008 : type == 3 ? R.string.sts_18010 : R.string.sts_18006));
    }

    public static void bindMoreDetail(TextView tv, Resources res) {
        tv.setText(res.getString(R.string.detail_more));
    }

    private static void bindInfo(TextView tv, String text) {
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    /** The book's facts, each line hidden when the book has no value for it. */
    public static void bindBookInfo(TextView page, TextView num, TextView size, TextView publishRight, TextView category,
                                    TextView validPeriod, BookDetail detail, Resources res) {
        CourseInfo c = detail.info;
        bindInfo(page, c.pageCount > 0 ? res.getString(R.string.detail_info_pages, c.pageCount) : null);
        bindInfo(num, c.wordCount > 0 ? res.getString(R.string.detail_info_words, formatCount(c.wordCount)) : null);
        bindInfo(size, TextUtils.isEmpty(c.fileSize) ? null : res.getString(R.string.detail_info_size, c.fileSize));
        bindInfo(publishRight, TextUtils.isEmpty(c.publisher) ? null : res.getString(R.string.detail_info_publisher, c.publisher));
        bindInfo(category, TextUtils.isEmpty(detail.categoryName) ? null : res.getString(R.string.detail_info_category, detail.categoryName));
        bindInfo(validPeriod, c.validDays > 0 ? res.getString(R.string.detail_info_valid_days, c.validDays)
                : res.getString(R.string.detail_info_valid_forever));
    }

    /** The course's intro as plain text ("" without one), for share texts. */
    public static String getDescription(CourseInfo course) {
        return TextUtils.isEmpty(course.intro) ? "" : Html.fromHtml(course.intro).toString().trim();
    }

    /** Counts of ten thousand and more in 万 with one decimal: 12345 gives "1.2万". */
    public static String formatCount(int count) {
        if (count < 10000) return String.valueOf(count);
        String value = String.format(Locale.CHINA, "%.1f", count / 10000.0);
        if (value.endsWith(".0")) value = value.substring(0, value.length() - 2);
        return BaseApplication.instance.getString(R.string.count_ten_thousand, value);
    }

    /** "today", "yesterday" or the date of the update (ms); "" for none. */
    public static String formatUpdateTime(Context context, long updatedAt) {
        if (updatedAt <= 0) return "";
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        if (updatedAt >= today) return context.getString(R.string.update_today);
        if (updatedAt >= today - 24L * 60 * 60 * 1000) return context.getString(R.string.update_yesterday);
        return context.getString(R.string.update_date, DateFormats.getDateFormat().format(new Date(updatedAt)));
    }

    /** dailyTime (ms) carries the time of day of the daily update; "" for none. */
    public static String formatDaily(Context context, long dailyTime) {
        if (dailyTime <= 0) return "";
        return context.getString(R.string.update_daily, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(dailyTime)));
    }

    /** Channel style 1 lines the title up with the channel body. */
    public static void setChannelHeader(int channelId, String title, int channelStyle, ChannelTitleBar ctb, boolean hasMore) {
        ctb.setTitleAndSubtitle(title, null, hasMore);
        if (channelStyle == 1) ctb.alignTitleBar();
    }

    public static void setupChannelTitle(String name, String nameColor, int titleStyle, ChannelTitleBar ctb, boolean showMore) {
        setChannelHeader(0, name, titleStyle, ctb, showMore);
        TextView title = ctb.findViewById(R.id.tv_channel_title);
        if (title != null && !TextUtils.isEmpty(nameColor)) {
            title.setTextColor(Color.parseColor(nameColor));
        }
    }

    /** Channel style 1 sets the channel on a white card; the others on the page background. */
    public static void applyChannelStyle(View root, BookItem channel) {
        root.setBackgroundColor(channel.channelStyle == 1 ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * Login pages keep their form 60% of the screen wide on tablets and full width on phones.
     */
    public static void adjustContentLayout(ConstraintLayout container, View content, int contentId) {
        View target = container.findViewById(contentId);
        if (target == null) target = content;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        lp.width = ScreenUtil.isTablet() ? (int) (ScreenUtil.getScreenWidth() * 0.6f) : ViewGroup.LayoutParams.MATCH_PARENT;
        target.setLayoutParams(lp);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) v.setEnabled(enabled);
        }
    }

    /** One column on phones, two on tablets in portrait and three in landscape. */
    public static GridLayoutManager createGridLayoutManager(Context context) {
        int span = ScreenUtil.isTablet() ? (ScreenUtil.isLandscape() ? 3 : 2) : 1;
        return new GridLayoutManager(context, span);
    }

    /** The side padding that centres a column of at most 960dp, plus reserved px. */
    public static float getPadding(boolean landscape, int reserved) {
        int w = ScreenUtil.getScreenWidth();
        int h = ScreenUtil.getScreenHeight();
        int width = landscape ? Math.max(w, h) : Math.min(w, h);
        float max = MAX_CONTENT_DP * ScreenUtil.getDisplayMetrics().density;
        return Math.max(0, (width - max) / 2f) + reserved;
    }

    public static void setDefaultPayTips(boolean isLoginBuy, TextView tv, boolean isVipGoods) {
        tv.setText(isVipGoods ? R.string.pay_tips_vip : isLoginBuy ? R.string.pay_tips_login : R.string.pay_tips_default);
    }

    /** Buying by lessons (wholeStatus 2) gets its own tip; whole items the default ones. */
    public static void setPayTips(boolean isLoginBuy, TextView tv, PeriodGoods goods, Resources res, int type, int wholeStatus) {
        if (wholeStatus == 2) {
            tv.setText(res.getString(R.string.pay_tips_lessons));
        } else {
            setDefaultPayTips(isLoginBuy, tv, false);
        }
    }

    /** After an account change the shelves reload for the new user. */
    public static void reloadBooks(Activity activity) {
        BroadcastHelper.send(new Intent("global_login_notify"));
    }

    /** After sign-out the screens drop what belonged to the user. */
    public static void clearSession(Activity activity) {
        BroadcastHelper.send(new Intent("logout_success"));
    }
}
