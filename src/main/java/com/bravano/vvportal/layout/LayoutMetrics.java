/*
 * Computes pixel sizes for list, banner, cover and package layouts once, in the constructor, from
 * dimen and integer resources plus screen size, orientation and tablet flag from ScreenUtil;
 * callers then read the public fields. Constructor order matters: loadSpanCounts() must run before
 * the list, banner and package calculations that divide by span, column and row counts, and
 * globalMarginH must be set before initPaddings() and loadBannerLayout() read it. Big-cover sizes
 * are computed only when coupon or credit is open, and package-book sizes only when credit is
 * open, leaving those fields 0 otherwise. Computed floats are truncated when stored in int fields.
 */
package com.bravano.vvportal.layout;

import android.content.res.Resources;
import android.util.TypedValue;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.config.AppConfigUtils;
import com.bravano.vvportal.helper.BookViewHelper;

import java.io.Serializable;

/**
 * 布局尺寸配置，从 dimens / integer 资源读取并按屏幕方向计算。
 */
public class LayoutMetrics implements Serializable {
    public int bigListSpanCount;       // 大列表 span 数
    public int smallListSpanCount;     // 小列表 span 数
    public int bigImgSpanCount;        // 大图 span 数
    public int smallImgSpanCount;      // 小图 span 数
    public int normalSpanCount;        // 普通 span 数
    public int smallSpanCount;         // 小 span 数
    public int columnCount;            // 列数：横屏 iPad 为 3，否则为 2
    public int columnDouble;           // 双倍列数（columnCount * 2）

    public int ivSliderW;
    public int ivSliderH;
    public int ivSliderWShadow;
    public int ivSliderHShadow;

    public int ivRecLeftW;
    public int ivRecLeftH;
    public int ivRecRightW;
    public int ivRecRightH;
    public int ivRecLeftHShadow;

    public int ivBigImgW;
    public int ivBigImgH;
    public int ivBigImgWShadow;
    public int ivBigImgHShadow;

    public int ivSmallImgW;
    public int ivSmallImgH;
    public int ivSmallImgWShadow;
    public int ivSmallImgHShadow;

    public int bigImgTextMarginB;
    public int bigImgNameMargin;
    public int bigImgIntroMargin;

    public int smallImgTextMarginB;
    public int smallImgNameMargin;
    public int smallImgIntroMargin;

    public int vpBigListPadding;
    public int vpSmallListPadding;
    public int bannerBigListItemDividerReverse;
    public int bannerSmallListItemDividerReverse;

    public int bigListItemWidth;
    public int bigListItemHeight;
    public int smallListItemWidth;
    public int smallListItemHeight;
    public int bannerNormalItemWidth;
    public int bannerItemHeight;
    public int bannerImageWidth;
    public int bannerImageHeight;

    public final int channelBottomSize;
    public final int channelBottomSizeSmall;
    public final int indicatorMarginTop;
    public final int indicatorSmallMarginTop;
    public final int cardShadowVertical;
    public final int cardShadowHorizontal;
    public final int globalMarginH;

    /**
     * Cover height plus vertical shadow on both sides, and in portrait also the action button and
     * its margin; kept as float unlike the int cover sizes.
     */
    public float bigCoverTotalHeight;
    public int bigCoverHeight;
    public int bigCoverWidth;

    public int packageBookWidth;
    public int packageBookHeight;
    /**
     * Horizontal start offset for package text: a centred-row offset in landscape, a fixed sum of
     * margins in portrait.
     */
    public float packageTextStart;

    public int iconMicroSizeBig4;
    public int iconMicroSizeBig5;
    public int iconMicroSizeSmall5;
    public int microSpacingSmall5;
    public int microSpacingBig4;
    public int microSpacingBig5;

    private final int screenWidth;
    /**
     * Taken from ScreenUtil.getUsableHeight() rather than the full screen height, so cover and
     * package heights are fitted to the usable area.
     */
    private int screenHeight;
    /**
     * Set to 2 in loadSpanCounts(); the number of package-book rows that must fit vertically.
     */
    private int rowCount;

    private boolean isLandscape;
    private final boolean isPad;

    public int bannerNormalDividerReverse;
    public int bannerSmallDividerReverse;
    public int bannerPaddingH;
    public int vpBannerSmallPadding;

    public int landscapeStartPadding;
    public int landscapeEndPadding;
    public int portraitStartPadding;
    public int portraitEndPadding;

    public LayoutMetrics(Resources resources) {
        boolean isCouponOpen = AppConfigUtils.isCouponOpen();
        boolean isCreditOpen = AppConfigUtils.isCreditOpen();

        // Screen size and orientation are read only here, so the fields do not follow a later
        // rotation; a new instance re-reads them.
        screenWidth = ScreenUtil.getScreenWidth();
        ScreenUtil.getScreenHeight();
        screenHeight = ScreenUtil.getUsableHeight();
        isLandscape = ScreenUtil.isLandscape();
        isPad = ScreenUtil.isTablet();

        channelBottomSize = resources.getDimensionPixelSize(R.dimen.channel_bot_size);
        channelBottomSizeSmall = resources.getDimensionPixelSize(R.dimen.channel_bot_size_small);

        indicatorMarginTop = resources.getDimensionPixelSize(R.dimen.indicator_def_margin_t);
        indicatorSmallMarginTop = resources.getDimensionPixelSize(R.dimen.indicator_small_margin_t);

        cardShadowVertical = resources.getDimensionPixelSize(R.dimen.card_shadow_vertical);
        cardShadowHorizontal = resources.getDimensionPixelSize(R.dimen.card_shadow_horizontal);
        globalMarginH = resources.getDimensionPixelSize(R.dimen.global_margin_h);
        resources.getDimensionPixelSize(R.dimen.global_margin_h_subtract_shadow);
        resources.getDimensionPixelSize(R.dimen.global_margin_v_subtract_shadow);

        // Sets the span, column and row counts that loadListLayout(), loadBannerLayout() and
        // computePackageBookSize() divide by, so it must stay first; a zero span count from
        // resources would cause integer division by zero.
        loadSpanCounts(resources);
        loadRecommendSizes(resources);
        initPaddings();
        loadSliderSizes(resources);
        loadImageSizes(resources);
        loadListLayout(resources);
        loadBannerLayout(resources);
        loadTitleMetrics(resources);
        loadMicroLayout(resources);

        // Without coupon or credit, bigCover and package fields stay 0.
        if (isCouponOpen || isCreditOpen) {
            computeBigCoverSize(resources, isCreditOpen);
        }
    }

    private void initPaddings() {
        // For each orientation, start paddings pass 0 and end paddings pass twice globalMarginH to
        // BookViewHelper.getPadding; results are truncated to int.
        landscapeStartPadding = (int) BookViewHelper.getPadding(true, 0);
        landscapeEndPadding = (int) BookViewHelper.getPadding(true, globalMarginH * 2);
        portraitStartPadding = (int) BookViewHelper.getPadding(false, 0);
        portraitEndPadding = (int) BookViewHelper.getPadding(false, globalMarginH * 2);
    }

    private void loadTitleMetrics(Resources resources) {
        bigImgTextMarginB = resources.getDimensionPixelSize(R.dimen.tv_big_img_text_margin_b_media_phone);
        bigImgNameMargin = resources.getDimensionPixelSize(R.dimen.tv_big_img_name_margin_media_phone);
        bigImgIntroMargin = resources.getDimensionPixelSize(R.dimen.tv_big_img_intro_margin_media_phone);

        smallImgTextMarginB = resources.getDimensionPixelSize(R.dimen.tv_small_img_text_margin_b_media_phone);
        smallImgNameMargin = resources.getDimensionPixelSize(R.dimen.tv_small_img_name_margin_media_phone);
        smallImgIntroMargin = resources.getDimensionPixelSize(R.dimen.tv_small_img_intro_margin_media_phone);
    }

    private void computePackageBookSize(Resources resources, float paddingTop, float paddingBottom, float tableHeight, float tableMarginTop) {
        // aspectRatio is height over width, so a width is recovered later as height / aspectRatio.
        float bookHeightRaw = resources.getDimension(R.dimen.package_book_height);
        float bookWidthRaw = resources.getDimension(R.dimen.package_book_width);
        float textHeightRaw = resources.getDimension(R.dimen.package_text_height);
        float textMarginTopRaw = resources.getDimension(R.dimen.package_text_margin_t);
        float aspectRatio = bookHeightRaw / bookWidthRaw;

        float actionMarginRight = resources.getDimension(R.dimen.btn_action_book_package_margin_r);
        float groupMarginH = resources.getDimension(R.dimen.package_group_margin_h);
        float itemMarginH = resources.getDimension(R.dimen.package_item_margin_horizontal);
        float itemMarginV = resources.getDimension(R.dimen.package_item_margin_vertical);

        float paddingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, ScreenUtil.getDisplayMetrics());
        float bookWidth;
        float bookHeight;

        if (isLandscape) {
            if (isPad) {
                // Landscape tablet: height alone decides. Example: screenHeight 1200 and
                // paddingTop + tableHeight + paddingBottom = 50 leave 1100; with itemHeight 100
                // and rowCount 2, bookHeight is (1100 − 200) / 2 = 450, and with aspectRatio 1.5
                // bookWidth becomes 300.
                float availableHeight = screenHeight
                        - (paddingTop + tableHeight + paddingBottom) * 2.0F;
                // Non-image height of one item: vertical margin, text height, text margin and
                // shadow above and below.
                float itemHeight = itemMarginV + textHeightRaw + textMarginTopRaw + cardShadowVertical * 2;
                bookHeight = (availableHeight - itemHeight * rowCount) / rowCount;
            } else {
                // Landscape phone: subtracts, per column, shadow and item margin on both sides,
                // plus group and action margins; the last term adds back shadow, group and item
                // margin on each side.
                float availableWidth = screenWidth
                        - (cardShadowHorizontal + itemMarginH) * 2.0F * columnCount
                        - groupMarginH * 2.0F - (tableMarginTop + actionMarginRight * 2.0F) * 2.0F
                        + (cardShadowHorizontal + groupMarginH + itemMarginH) * 2.0F;
                float bookWidthCalc = availableWidth / columnCount;
                float availableHeight = screenHeight - tableMarginTop - paddingExtra
                        - (paddingTop + tableHeight + paddingBottom) * 2.0F;
                float itemHeight = itemMarginV + textHeightRaw + textMarginTopRaw + cardShadowVertical * 2;
                // The smaller of the width-bound and height-bound heights wins, so the book fits
                // in both directions.
                bookHeight = Math.min(bookWidthCalc * aspectRatio,
                        (availableHeight - itemHeight * rowCount) / rowCount);
            }
            bookWidth = bookHeight / aspectRatio;
            // totalWidth is the row width without the outer shadow and item margin at each end;
            // packageTextStart centres that row, then shifts left by tableMarginTop and
            // actionMarginRight.
            float totalWidth = (cardShadowHorizontal * 2 + bookWidth + itemMarginH * 2.0F) * columnCount
                    - (cardShadowHorizontal + itemMarginH) * 2.0F;
            packageTextStart = (screenWidth - totalWidth) / 2.0F - tableMarginTop - actionMarginRight;
        } else {
            // Portrait: each column reserves its shadows and item margins on both sides plus one
            // group margin.
            float availableWidth = screenWidth
                    - ((cardShadowHorizontal + itemMarginH) * 2.0F + groupMarginH) * columnCount;
            float bookWidthCalc = availableWidth / columnCount;
            float availableHeight = screenHeight - tableMarginTop - paddingExtra
                    - (paddingTop + tableHeight + paddingBottom) * 2.0F;
            float itemHeight = itemMarginV + textHeightRaw + textMarginTopRaw + cardShadowVertical * 2;
            bookHeight = Math.min(bookWidthCalc * aspectRatio,
                    (availableHeight - itemHeight * rowCount) / rowCount);
            // In portrait the text starts after the left group margin, item margin and shadow.
            packageTextStart = groupMarginH + itemMarginH + cardShadowHorizontal;
            bookWidth = bookHeight / aspectRatio;
        }

        // The cast truncates toward zero, e.g. 321.4 becomes 321.
        packageBookWidth = (int) bookWidth;
        packageBookHeight = (int) bookHeight;
    }

    private void computeBigCoverSize(Resources resources, boolean isCreditOpen) {
        float bookHeightRaw = resources.getDimension(R.dimen.iv_big_cover_height);
        float bookWidthRaw = resources.getDimension(R.dimen.iv_big_cover_width);
        float bookAspectRatio = bookHeightRaw / bookWidthRaw;
        float coverMarginH = resources.getDimension(R.dimen.iv_big_cover_margin_h);

        float indicatorDiameter = resources.getDimension(R.dimen.indicator_radius) * 2.0F;
        float indicatorMarginBottom = resources.getDimension(R.dimen.indicator_big_cover_margin_b);
        float indicatorMarginTop = resources.getDimension(R.dimen.indicator_big_cover_margin_t);

        float bookHeight;
        float bookWidth;

        if (isLandscape) {
            if (isPad) {
                // Landscape tablet: height fills the usable height minus indicator margins,
                // diameter and shadow on top and bottom; width follows from the aspect ratio.
                bookHeight = screenHeight - (indicatorMarginTop + indicatorMarginBottom
                        + indicatorDiameter + cardShadowVertical) * 2.0F;
                bookWidth = bookHeight / bookAspectRatio;
            } else {
                // Landscape phone: width fills the screen minus cover margin and shadow on each
                // side; height follows from the aspect ratio.
                bookWidth = screenWidth - (coverMarginH + cardShadowHorizontal) * 2.0F;
                bookHeight = bookAspectRatio * bookWidth;
            }
            bigCoverTotalHeight = cardShadowVertical * 2 + bookHeight;
        } else {
            float packageActionSize = resources.getDimension(R.dimen.btn_book_set_action_size);
            float packageActionMarginSub = resources.getDimension(R.dimen.btn_big_cover_action_margin_subtract_shadow);
            // Portrait starts from the height, also reserving the action button and its margin on
            // top and bottom.
            bookHeight = screenHeight - (indicatorMarginTop + indicatorMarginBottom
                    + indicatorDiameter + cardShadowVertical
                    + packageActionSize + packageActionMarginSub) * 2.0F;
            bookWidth = bookHeight / bookAspectRatio;
            float availableWidth = screenWidth - (coverMarginH + cardShadowHorizontal) * 2.0F;
            // If the height-derived width is too wide, height shrinks by the excess width times
            // the aspect ratio, which makes width equal availableWidth. Example: aspect 1.5 and
            // height 1500 give width 1000; with availableWidth 900, height drops by 150 to 1350
            // and width becomes 900.
            if (bookWidth >= availableWidth) {
                bookHeight -= (bookWidth - availableWidth) * bookAspectRatio;
                bookWidth = bookHeight / bookAspectRatio;
            }
            bigCoverTotalHeight = packageActionSize + bookHeight + packageActionMarginSub
                    + cardShadowVertical * 2;
        }

        bigCoverHeight = (int) bookHeight;
        bigCoverWidth = (int) bookWidth;

        if (isCreditOpen) {
            float action = resources.getDimension(R.dimen.btn_book_set_action_size);
            // The indicator bottom margin, top margin and diameter and the action button size fill
            // the paddingTop, paddingBottom, tableHeight and tableMarginTop parameters.
            computePackageBookSize(resources, indicatorMarginBottom,
                    indicatorMarginTop, indicatorDiameter, action);
        }
    }

    private void loadImageSizes(Resources resources) {
        ivBigImgW = resources.getDimensionPixelSize(R.dimen.iv_big_img_w);
        ivBigImgWShadow = resources.getDimensionPixelSize(R.dimen.iv_big_img_w_shadow);
        ivBigImgH = resources.getDimensionPixelSize(R.dimen.iv_big_img_h);
        ivBigImgHShadow = resources.getDimensionPixelSize(R.dimen.iv_big_img_h_shadow);
        ivSmallImgW = resources.getDimensionPixelSize(R.dimen.iv_small_img_w);
        ivSmallImgWShadow = resources.getDimensionPixelSize(R.dimen.iv_small_img_w_shadow);
        ivSmallImgH = resources.getDimensionPixelSize(R.dimen.iv_small_img_h);
        ivSmallImgHShadow = resources.getDimensionPixelSize(R.dimen.iv_small_img_h_shadow);
    }

    private void loadListLayout(Resources resources) {
        vpBigListPadding = resources.getDimensionPixelSize(R.dimen.vp_big_list_padding);
        vpSmallListPadding = resources.getDimensionPixelSize(R.dimen.vp_small_list_padding);

        int bigListItemDivider = resources.getDimensionPixelSize(R.dimen.banner_big_list_item_divider);
        int smallListItemDivider = resources.getDimensionPixelSize(R.dimen.banner_small_list_item_divider);
        bannerBigListItemDividerReverse = resources.getDimensionPixelSize(R.dimen.banner_big_list_item_divider_reverse);
        bannerSmallListItemDividerReverse = resources.getDimensionPixelSize(R.dimen.banner_small_list_item_divider_reverse);

        // Example: screenWidth 1080, 3 spans, divider 20, padding 30 and shadow 5 give 1080 − 40 −
        // 60 − 30 = 950; item width is 950 / 3 = 316 by integer division and height (int)(316 ×
        // 1.33) = 420.
        int bigListWidth = screenWidth - (bigListSpanCount - 1) * bigListItemDivider
                - vpBigListPadding * 2 - cardShadowHorizontal * 2 * bigListSpanCount;
        bigListItemWidth = bigListWidth / bigListSpanCount;
        bigListItemHeight = (int) (bigListItemWidth * 1.33F);

        int smallListWidth = screenWidth - (smallListSpanCount - 1) * smallListItemDivider
                - vpSmallListPadding * 2 - cardShadowHorizontal * 2 * smallListSpanCount;
        smallListItemWidth = smallListWidth / smallListSpanCount;
        smallListItemHeight = (int) (smallListItemWidth * 1.33F);
    }

    private void loadMicroLayout(Resources resources) {
        iconMicroSizeBig4 = resources.getDimensionPixelSize(R.dimen.iv_micro_size_big_4);
        iconMicroSizeBig5 = resources.getDimensionPixelSize(R.dimen.iv_micro_size_big_5);
        iconMicroSizeSmall5 = resources.getDimensionPixelSize(R.dimen.iv_micro_size_small_5);

        int microTv = resources.getDimensionPixelSize(R.dimen.tv_micro_w);
        int microReqBig4 = resources.getDimensionPixelSize(R.dimen.micro_req_margin_big_4);
        int microReqBig5 = resources.getDimensionPixelSize(R.dimen.micro_req_margin_big_5);
        int microReqSmall5 = resources.getDimensionPixelSize(R.dimen.micro_req_margin_small_5);

        // Each side margin is reduced by half the text width's excess over the icon, e.g. text 180
        // and icon 120 take 30 off; integer division drops an odd half.
        microReqBig4 -= (microTv - iconMicroSizeBig4) / 2;
        microReqBig5 -= (microTv - iconMicroSizeBig5) / 2;
        microReqSmall5 -= (microTv - iconMicroSizeSmall5) / 2;

        // Five slots leave four gaps and four slots three. Example: screenWidth 1080, text width
        // 180 and adjusted margin 40 give (1080 − 900 − 80) / 4 = 25 between slots.
        microSpacingSmall5 = (screenWidth - microTv * 5 - microReqSmall5 * 2) / 4;
        microSpacingBig4 = (screenWidth - microTv * 4 - microReqBig4 * 2) / 3;
        microSpacingBig5 = (screenWidth - microTv * 5 - microReqBig5 * 2) / 4;
    }

    private void loadBannerLayout(Resources resources) {
        bannerNormalDividerReverse = resources.getDimensionPixelSize(R.dimen.banner_normal_divider_reverse);
        bannerSmallDividerReverse = resources.getDimensionPixelSize(R.dimen.banner_small_divider_reverse);

        bannerPaddingH = globalMarginH;
        vpBannerSmallPadding = resources.getDimensionPixelSize(R.dimen.vp_banner_small_padding);

        int bannerNormalSpanSpace = resources.getDimensionPixelSize(R.dimen.banner_normal_divider);
        int bannerSmallSpanSpace = resources.getDimensionPixelSize(R.dimen.banner_small_divider);

        // Screen width minus (normalSpanCount − 1) gaps and bannerPaddingH on both sides, shared
        // evenly among the spans.
        int bannerNormalItemW = screenWidth - (normalSpanCount - 1) * bannerNormalSpanSpace - bannerPaddingH * 2;
        bannerNormalItemWidth = bannerNormalItemW / normalSpanCount;

        // Landscape pads with globalMarginH, portrait with vpBannerSmallPadding.
        int bannerSmallItemW = isLandscape
                ? screenWidth - (smallSpanCount - 1) * bannerSmallSpanSpace - bannerPaddingH * 2
                : screenWidth - (smallSpanCount - 1) * bannerSmallSpanSpace - vpBannerSmallPadding * 2;

        // The banner item height is the width of one small-span item.
        bannerItemHeight = bannerSmallItemW / smallSpanCount;

        // The image is a fixed fraction of the item that depends on orientation, e.g. a 400 px
        // landscape normal item gives (int)(400 × 0.358) = 143.
        if (isLandscape) {
            bannerImageWidth = (int) (bannerNormalItemWidth * 0.358F);
            bannerImageHeight = (int) (bannerItemHeight * 0.423F);
        } else {
            bannerImageWidth = (int) (bannerNormalItemWidth * 0.269F);
            bannerImageHeight = (int) (bannerItemHeight * 0.42F);
        }
    }

    private void loadRecommendSizes(Resources resources) {
        ivRecLeftW = resources.getDimensionPixelSize(R.dimen.iv_rec_left_w);
        ivRecLeftH = resources.getDimensionPixelSize(R.dimen.iv_rec_left_h);
        ivRecRightW = resources.getDimensionPixelSize(R.dimen.iv_rec_right_w);
        ivRecRightH = resources.getDimensionPixelSize(R.dimen.iv_rec_right_h);
        ivRecLeftHShadow = resources.getDimensionPixelSize(R.dimen.iv_rec_left_h_shadow);
    }

    private void loadSliderSizes(Resources resources) {
        ivSliderW = resources.getDimensionPixelSize(R.dimen.iv_slider_w);
        ivSliderH = resources.getDimensionPixelSize(R.dimen.iv_slider_h);
        ivSliderWShadow = resources.getDimensionPixelSize(R.dimen.iv_slider_w_shadow);
        ivSliderHShadow = resources.getDimensionPixelSize(R.dimen.iv_slider_h_shadow);
    }

    private void loadSpanCounts(Resources resources) {
        bigListSpanCount = resources.getInteger(R.integer.big_list_span_count);
        smallListSpanCount = resources.getInteger(R.integer.small_list_span_count);
        bigImgSpanCount = resources.getInteger(R.integer.big_img_span_count);
        smallImgSpanCount = resources.getInteger(R.integer.small_img_span_count);
        normalSpanCount = resources.getInteger(R.integer.normal_span_count);
        smallSpanCount = resources.getInteger(R.integer.small_span_count);
        rowCount = 2;

        // Landscape tablets get 3 columns and columnDouble 6; all other cases get 2 columns and
        // columnDouble 2 × rowCount = 4.
        if (isLandscape && isPad) {
            columnCount = 3;
            columnDouble = columnCount * 2;
        } else {
            columnCount = 2;
            columnDouble = columnCount * rowCount;
        }
    }
}
