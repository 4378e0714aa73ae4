package com.bravano.vvportal.image;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.multimedia.model.Chapter;

/**
 * Addresses of the server's images and their loading into views. Files live under
 * "baseUrl/files/": a book's under "company/book/bookIdf/", a series' under "company/series/idf/",
 * a micro library's under "company/lib/libIdf/bookIdf/". Names that are already full addresses
 * are used as they are; an empty name gives null, and the view keeps its default image.
 */
public class ServerImageLoader {

    private static String files() {
        return BaseApplication.instance.appInfo.baseUrl + "/files/";
    }

    private static boolean isAbsolute(String name) {
        return name.startsWith("http://") || name.startsWith("https://");
    }

    private static String resolve(String dir, String name) {
        if (TextUtils.isEmpty(name)) return null;
        return isAbsolute(name) ? name : files() + dir + name;
    }

    public static String buildCoverUrl(String companyIdf, String bookIdf, String cover) {
        return resolve(companyIdf + "/book/" + bookIdf + "/", cover);
    }

    public static String buildCoverUrl(String companyIdf, String bookIdf, int companyId, String cover) {
        return buildCoverUrl(companyIdf, bookIdf, cover);
    }

    public static String buildCoverUrl(int bookType, String companyIdf, String bookIdf, String cover) {
        return buildCoverUrl(companyIdf, bookIdf, cover);
    }

    public static String getSeriesCoverUrl(String companyIdf, String seriesIdf, String cover) {
        return resolve(companyIdf + "/series/" + seriesIdf + "/", cover);
    }

    public static String getCoverUrl(CourseInfo course) {
        return buildCoverUrl(course.companyIdentifier, course.identifier, course.cover);
    }

    /** The cover of a book inside a book set, stored as the set's cover.jpg of that book. */
    public static String getBookBlurUrl(int bookSetId, String bookSetIdf, int bookId, String bookIdf) {
        return buildCoverUrl(bookSetIdf, bookIdf, "cover.jpg");
    }

    public static String getChapterIconUrl(Chapter chapter) {
        return TextUtils.isEmpty(chapter.icon) ? null : isAbsolute(chapter.icon) ? chapter.icon : files() + chapter.icon;
    }

    /** An image of a micro library book; background and thumbnail images have their own folders. */
    public static String buildUrl(String name, String bookIdf, String libIdf, String companyIdf, int libId,
                                  boolean background, boolean thumbnail) {
        String dir = companyIdf + "/lib/" + libIdf + "/" + bookIdf + "/" + (background ? "bg/" : thumbnail ? "thumb/" : "");
        return resolve(dir, name);
    }

    /** The default image for a kind of book. */
    public static int defaultImage(int bookType) {
        if (BookTypeUtils.isMultimedia(bookType)) return R.mipmap.bg_def_multimedia;
        if (bookType == BookTypeUtils.BOOK_MICRO_LIB) return R.mipmap.bg_def_microlib;
        return R.mipmap.bg_def_book;
    }

    /** A NetworkImageView is given the address itself: on each layout it shows its own address's image. */
    private static void into(ImageView iv, String url, int def) {
        if (iv instanceof NetworkImageView) {
            NetworkImageView niv = (NetworkImageView) iv;
            niv.setDefaultImageResId(def);
            niv.setErrorImageResId(def);
            niv.setImageUrl(url, BaseApplication.instance.imageLoader);
        } else {
            ImageLoader.with(iv).load(url).placeholder(def).error(def).fallback(def).into(iv);
        }
    }

    public static void load(Fragment fragment, ImageView iv, String url) {
        into(iv, url, R.mipmap.bg_def_book);
    }

    public static void loadImage(int defaultRes, Fragment fragment, ImageView iv, String url) {
        into(iv, url, defaultRes);
    }

    public static void loadImage(View owner, ImageView iv, String url) {
        into(iv, url, R.mipmap.bg_def_book);
    }

    public static void loadImage(ImageView iv, String url, int bookType) {
        into(iv, url, defaultImage(bookType));
    }

    public static void loadCover(ImageView iv, String url, String identifier) {
        into(iv, url, R.mipmap.bg_course_def);
    }

    public static void loadCover(View owner, ImageView iv, String url) {
        into(iv, url, R.mipmap.bg_course_def);
    }

    /** sizeType is the cover's book type; other values (such as -2) get the course default. */
    public static void loadCover(View owner, ImageView iv, String url, int sizeType) {
        into(iv, url, sizeType > 0 ? defaultImage(sizeType) : R.mipmap.bg_course_def);
    }
}
