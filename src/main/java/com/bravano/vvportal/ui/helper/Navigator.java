package com.bravano.vvportal.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.model.Chapter;

import java.lang.ref.WeakReference;

/**
 * Opens books (through ViewerLoadingActivity, which downloads and then starts the viewer) and
 * detail pages from the shelf activity it is attached to, and remembers the book last opened
 * (bookId, bookType, chapterId, lessonId; -1 when none) across restarts.
 */
public class Navigator {
    private static final Navigator INSTANCE = new Navigator();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static Navigator getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences("navigator", Context.MODE_PRIVATE);
    }

    /** A fresh shelf activity: attached, with no book remembered. */
    public void init(Activity activity) {
        clear();
        setActivity(activity);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /** Detaches the activity and forgets the last book. */
    public void clear() {
        activityRef = new WeakReference<>(null);
        saveState(-1, -1, -1, -1);
    }

    public void saveState(int bookId, int bookType, int chapterId, int lessonId) {
        sp().edit().putInt("book_id", bookId).putInt("book_type", bookType)
                .putInt("chapter_id", chapterId).putInt("lesson_id", lessonId).apply();
    }

    public void resetState(int bookId, int bookType, int chapterId) {
        saveState(bookId, bookType, chapterId, -1);
    }

    /** Remembers a book the viewer has just opened, at the chapter it opened (-1 for none). */
    public void recordOpen(int bookId, int chapterId, int bookType) {
        saveState(bookId, bookType, chapterId, -1);
    }

    public int getLastBookId() {
        return sp().getInt("book_id", -1);
    }

    public int getLastBookType() {
        return sp().getInt("book_type", -1);
    }

    public int getLastChapterId() {
        return sp().getInt("chapter_id", -1);
    }

    public void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void openBook(Activity activity, int bookId, int companyId, String companyIdentifier, String identifier,
                         int bookType, int lessonId, boolean openPlaylist) {
        Intent intent = new Intent(activity, ViewerLoadingActivity.class);
        intent.putExtra("KEY_BOOK_ID", bookId);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        intent.putExtra("KEY_BOOK_LESSON_ID", lessonId);
        intent.putExtra("KEY_COMPANY_ID", companyId);
        intent.putExtra("KEY_COMPANY_IDENTIFIER", companyIdentifier);
        intent.putExtra("KEY_IDENTIFIER", identifier);
        intent.putExtra("KEY_OPEN_MEDIA_PLAYLIST", openPlaylist);
        activity.startActivity(intent);
    }

    public void openBook(Activity activity, BookSnapshot book) {
        openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.bookType, -1, false);
    }

    /** Opens a media book on its chapter lessonId, whose download is queued as the video page queues it. */
    public void openWithMode(Activity activity, BookSnapshot book, int lessonId, boolean openPlaylist) {
        DownloadDispatcher.downloadLessonAsync(book.id, lessonId, false);
        openBook(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, book.bookType, lessonId, openPlaylist);
    }

    /** A chapter that opens another course's book, at that chapter. */
    public void openLinkedBook(Activity activity, int courseId, int bookType, BookSnapshot book, Chapter chapter) {
        openBook(activity, courseId, book.companyId, book.companyIdentifier, book.identifier, bookType, chapter.id, false);
    }

    /** A course the user cannot read yet goes to its buy dialog. */
    public void openCourse(FragmentActivity activity, CourseInfo course) {
        BuyDialogHelper.show(activity.getSupportFragmentManager(), course);
    }

    /**
     * An item the user cannot open yet: its detail page in the book store; other main screens have
     * no detail pages and offer it for sale.
     */
    public void openDetail(FragmentActivity activity, int targetId, int targetType, int companyId, String identifier,
                           CourseInfo course, String companyIdentifier, boolean isCourse) {
        if (activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).openBookDetail(targetId, targetType, companyId, companyIdentifier, identifier);
        } else {
            openCourse(activity, course);
        }
    }
}
