/*
 * Each add and show method builds its page with the page's factory, sets the listeners and data
 * sources it is given on that instance, and commits it through one of two private routes. push
 * adds the page without animation under a fresh timestamped tag and returns that tag; show adds it
 * with the slide animations under the caller's fixed tag, and skips the add when that tag is
 * already taken. Both name the back stack entry after the tag, which removeFragment relies on.
 * Each transaction committed here uses commitAllowingStateLoss, so calls made after the host's
 * state is saved still run.
 */
package com.bravano.vvportal.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.BabyInfoChangeFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.BookSnapshot;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.Lesson;
import com.bravano.vvportal.entity.LinkLesson;
import com.bravano.vvportal.entity.SeriesTitleLesson;
import com.bravano.vvportal.fragment.AboutUsFragment;
import com.bravano.vvportal.fragment.AgreementFragment;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.BookshelfSeriesFragment;
import com.bravano.vvportal.fragment.CategoryFragment;
import com.bravano.vvportal.fragment.ClassroomFragment;
import com.bravano.vvportal.fragment.DataFromServerFragment;
import com.bravano.vvportal.fragment.EditInfoFragment;
import com.bravano.vvportal.fragment.IndependentActivateFragment;
import com.bravano.vvportal.fragment.IndependentMessageFragment;
import com.bravano.vvportal.fragment.ItemListFragment;
import com.bravano.vvportal.fragment.LessonListFragment;
import com.bravano.vvportal.fragment.LinkLessonFragment;
import com.bravano.vvportal.fragment.PayResultFragment;
import com.bravano.vvportal.fragment.SeriesChannelFragment;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.SettingFragment;
import com.bravano.vvportal.fragment.StoreFragment;
import com.bravano.vvportal.fragment.WebUrlFragment;
import com.bravano.vvportal.goods.GoodsPayFragment;
import com.bravano.vvportal.helper.BookTypeUtils;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.DetailCallback;
import com.bravano.vvportal.listener.DetailModel;
import com.bravano.vvportal.listener.DetailPresenter;
import com.bravano.vvportal.listener.ListSource;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.listener.OnBookClickListener;
import com.bravano.vvportal.listener.OnCategoryClickListener;
import com.bravano.vvportal.listener.OnChannelClickListener;
import com.bravano.vvportal.listener.OnLessonClickListener;
import com.bravano.vvportal.listener.OnMediaClickListener;
import com.bravano.vvportal.listener.OnPersonalListener;
import com.bravano.vvportal.listener.OnSeriesClickListener;
import com.bravano.vvportal.listener.OnWebUrlClickListener;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.multimedia.course.CourseUnit;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeFragment;
import com.bravano.vvportal.training.TrainingDetailFragment;
import com.bravano.vvportal.training.TrainingMoreFragment;
import com.bravano.vvportal.training.datasource.TrainingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's pages as fragments. The store's child pages are added over the tabs, on the
 * back stack, under a tag of their kind plus the time ("FRAG_SERIES_DETAIL1700000000000"), which
 * each add method returns for the host's list of open pages. The personal centre's pages go into
 * the host's container under the tag the caller gives. Listeners are not saved with fragments:
 * the restore and rebind methods set them again after recreation.
 */
public class FragmentNavigator {
    /** This app's id, under which its pages' stored data is kept (see SeriesChannelNameTable.backfillAppId). */
    private static final int APP_ID = 1480924764;

    /**
     * Returns the transaction uncommitted and without animations; the caller adds its operations
     * and commits it.
     */
    public static FragmentTransaction beginTransaction(FragmentManager fm) {
        return fm.beginTransaction();
    }

    /** Pages that slide in from the right and back out to it. */
    public static FragmentTransaction beginAnimatedTransaction(FragmentManager fm) {
        // The arguments are enter, exit, pop-enter and pop-exit, so popping the page plays the
        // same pair of animations as adding it.
        return fm.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * A page that show() put on the back stack under its tag is popped from it; a page merely removed
     * would stay there, keep its tag taken, and show() would not open it again.
     */
    public static void removeFragment(FragmentManager fm, String tag) {
        // A tag with no fragment means there is nothing to remove, for example a page that a back
        // press has already popped.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // Looks for a back stack entry named after the tag; push, show and
            // addCoursePayFragment name each entry after its page's tag, so a match means the page
            // arrived with an entry.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                    // The inclusive pop removes that entry and every entry added after it, so
                    // pages opened above this one close with it; the pop is queued and runs after
                    // this method returns.
                    fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
            // No entry carries the tag, so the page is just removed; the commit goes through even
            // after the host's state is saved.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Closes every page on the back stack. */
    public static void popAll(FragmentManager fm) {
        // A null name with the inclusive flag pops every entry down to an empty stack; like any
        // popBackStack call it is queued, not run at once.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Shows again the page of the container, if one was hidden. */
    public static void showContent(FragmentManager fm, int containerId) {
        // The fragment the manager finds for this container id, searched first among the fragments
        // currently added.
        Fragment fragment = fm.findFragmentById(containerId);
        // Only a hidden page is shown again; a visible page or an empty container commits nothing.
        if (fragment != null && fragment.isHidden()) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Adds the page on top of the container and returns its tag: with kind FRAG_LESSON and a clock
     * reading of 1700000000000 the tag is FRAG_LESSON1700000000000, so pages of one kind opened in
     * different milliseconds get different tags and the host can keep several.
     */
    private static String push(FragmentManager fm, int containerId, Fragment fragment, String kind) {
        String tag = kind + System.currentTimeMillis();
        // add rather than replace leaves the pages already in the container underneath; the back
        // stack entry carries the same tag, so back pops this page and removeFragment finds it by
        // name.
        fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        return tag;
    }

    /**
     * For pages that exist at most once: the tag is the caller's and fixed, and a request while a
     * page is under it is ignored, so repeated taps cannot stack copies.
     */
    private static void show(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        // The newly built fragment is then simply dropped, together with any listener the caller
        // set on it; the page already open keeps the listeners it had.
        if (fm.findFragmentByTag(tag) != null) return;
        // Animated and on the back stack under the tag, so back slides the page out and frees the
        // tag for the next show.
        beginAnimatedTransaction(fm).add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    // ---- book store pages ----

    /** The store's home page (page 1, the recommend tab's page). */
    public static String addRootFragment(FragmentManager fm, int containerId, OnChannelClickListener listener) {
        // The recommend tab's page goes on the back stack like any child page, under FRAG_ROOT
        // plus the time.
        return push(fm, containerId, StoreFragment.newInstance(1), "FRAG_ROOT");
    }

    /** The book store's page (page 2, between the recommend tab's 1 and the discover tab's 3). */
    public static String addBookStoreFragment(FragmentManager fm, int containerId, OnChannelClickListener listener) {
        // The same StoreFragment class as the root page and plain channels; only the page number
        // differs.
        return push(fm, containerId, StoreFragment.newInstance(2), "FRAG_BOOK_STORE");
    }

    public static String addLessonFragment(FragmentManager fm, int lessonId, String lessonIdf, int companyId, String companyIdf,
                                           int lessonType, String title, int containerId, OnLessonClickListener lessonListener,
                                           OnSeriesClickListener seriesListener, OnBookClickListener bookListener, LinkLesson linkLesson) {
        LessonListFragment fragment = LessonListFragment.newInstance(lessonId, companyId, title, linkLesson);
        // The listener is set on the built instance, and restoreListeners sets it again on this
        // page by its saved tag.
        fragment.setListener(lessonListener);
        return push(fm, containerId, fragment, "FRAG_LESSON");
    }

    public static String addCategoryFragment(FragmentManager fm, int categoryId, String categoryIdf, int companyId, String companyIdf,
                                             String name, int containerId, OnBookClickListener bookListener,
                                             OnSeriesClickListener seriesListener, OnCategoryClickListener categoryListener) {
        // Unlike the other store pages, the category page is given both the numeric ids and the
        // identifier strings of the category and company.
        CategoryFragment fragment = CategoryFragment.newInstance(categoryId, categoryIdf, companyId, companyIdf, name);
        // Only the book listener is set here, and restoreListeners sets that same listener again
        // after recreation.
        fragment.setListener(bookListener);
        return push(fm, containerId, fragment, "FRAG_CATEGORY");
    }

    public static String addCourseFragment(FragmentManager fm, int courseId, int lessonId, int openFrom, int containerId,
                                           DetailModel model, DetailPresenter presenter, ListSource listSource,
                                           ActivityListener bottomBar, OnLessonClickListener lessonListener,
                                           OnBookClickListener bookListener, OnMediaClickListener mediaListener,
                                           boolean fromMenu, int companyId) {
        // The page is opened as an ITEM_COURSE with the lesson id passed as text and the current
        // time in milliseconds as its last argument, as the series, book and special detail pages
        // also get.
        CourseDetailFragment fragment = CourseDetailFragment.newInstance(courseId, BookTypeUtils.ITEM_COURSE,
                String.valueOf(lessonId), null, System.currentTimeMillis());
        // Set on the built instance rather than passed to newInstance; the book detail and special
        // detail pages take the same four.
        fragment.setDataSources(model, presenter, listSource, bottomBar);
        return push(fm, containerId, fragment, "FRAG_COURSE_DETAIL");
    }

    /** A training opened by its ids: the detail page loads the rest. */
    public static String addTrainingDetailFragment(FragmentManager fm, int itemId, int companyId, String companyIdf,
                                                   String itemIdf, int containerId, boolean fromMenu, boolean readOnly) {
        // Requires a signed-in user, as getCurrentUser().id is read with no null check; the bean
        // also takes the current enterprise id and the type ITEM_TRAINING, with zeros and nulls
        // for the rest.
        TrainingBean training = new TrainingBean(BaseApplication.instance.getCurrentUser().id, BaseApplication.instance.getCurrentEnterpriseId(), itemId, itemIdf, null,
                0, 0, 0, null, companyId, companyIdf, itemId, itemIdf, null, BookTypeUtils.ITEM_TRAINING);
        // Same FRAG_TRAINING_DETAIL kind as addTrainingFragment, which takes a bean the caller has
        // already filled.
        return push(fm, containerId, TrainingDetailFragment.newInstance(training), "FRAG_TRAINING_DETAIL");
    }

    public static String addSeriesDetailFragment(FragmentManager fm, int itemId, int companyId, String companyIdf, String itemIdf,
                                                 int containerId, DetailModel model, DetailPresenter presenter,
                                                 DetailCallback callback, ActivityListener listener) {
        // Gets both the numeric and string ids of the item and the company, and the current time
        // last.
        SeriesDetailFragment fragment = SeriesDetailFragment.newInstance(itemId, itemIdf, companyId, companyIdf, null,
                System.currentTimeMillis());
        fragment.setCallbacks(presenter, callback, listener);
        return push(fm, containerId, fragment, "FRAG_SERIES_DETAIL");
    }

    public static String addBookDetailFragment(FragmentManager fm, int itemId, int companyId, String companyIdf, String itemIdf,
                                               int containerId, DetailModel model, DetailPresenter presenter,
                                               ListSource listSource, ActivityListener bottomBar, int itemType) {
        BookDetailFragment fragment = BookDetailFragment.newInstance(itemId, itemType, itemIdf, null,
                System.currentTimeMillis(), 0);
        fragment.setDataSources(model, presenter, listSource, bottomBar);
        return push(fm, containerId, fragment, "FRAG_BOOK_DETAIL");
    }

    /**
     * A channel is a store page of its own: its blocks, by the channel's page id. A series channel's
     * page has its own title bar and pull-to-refresh; a failed load is told to onFailed.
     */
    public static String addChannelFragment(FragmentManager fm, String channelType, int containerId,
                                            OnChannelClickListener listener, int channelId,
                                            ActivityListener host, SeriesChannelFragment.CompanyListener onFailed) {
        // The constant is the receiver of equals, so a null channelType raises no error and falls
        // through to a plain store page.
        if (BookItem.CHANNEL_SERIES.equals(channelType)) {
            // Takes the current time first, then APP_ID and the channel id; unlike the other store
            // pages this one is not a StoreFragment.
            SeriesChannelFragment fragment = SeriesChannelFragment.newInstance(System.currentTimeMillis(), APP_ID, channelId, -1, -1);
            // Of the seven listener slots only the host (first) and onFailed (fifth) are filled;
            // restoreListeners does not handle this class, so they are not set again after
            // recreation.
            fragment.setListeners(host, null, null, null, onFailed, null, null);
            return push(fm, containerId, fragment, "FRAG_SERIES_CHANNEL");
        }
        // Every other channel type becomes a StoreFragment whose page number is the channel id,
        // the same numbering the root (1) and book store (2) pages use.
        return push(fm, containerId, StoreFragment.newInstance(channelId), "FRAG_CHANNEL");
    }

    /** A course of a special column: its detail page, which the host asks first when back is pressed. */
    public static String addSpecialDetailFragment(FragmentManager fm, CourseInfo course, int containerId, DetailModel model,
                                                  DetailPresenter presenter, ListSource listSource, ActivityListener bottomBar) {
        // Built from the course's id, type and identifier, with the current time last like the
        // other detail pages.
        SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(course.id, course.type, course.identifier, null,
                System.currentTimeMillis());
        fragment.setDataSources(model, presenter, listSource, bottomBar);
        return push(fm, containerId, fragment, "FRAG_SPECIAL_DETAIL");
    }

    public static String addSeriesTitleFragment(FragmentManager fm, int containerId, SeriesTitleLesson titleLesson,
                                                OnSeriesClickListener seriesListener, OnLessonClickListener lessonListener,
                                                OnBookClickListener bookListener, LinkLesson linkLesson) {
        // A series title is shown as a lesson list under its own id and title with company id 0;
        // being a LessonListFragment, it gets its lesson listener back from restoreListeners like
        // any lesson list.
        LessonListFragment fragment = LessonListFragment.newInstance(titleLesson.id, 0, titleLesson.title, linkLesson);
        fragment.setListener(lessonListener);
        return push(fm, containerId, fragment, "FRAG_SERIES_TITLE");
    }

    public static String addLessonListFragment(FragmentManager fm, int containerId, OnLessonClickListener lessonListener,
                                               OnBookClickListener bookListener, LinkLesson linkLesson, Lesson lesson,
                                               boolean isGroup) {
        // The lesson supplies id, company id and title; the kind FRAG_LESSON_LIST differs from
        // addLessonFragment's FRAG_LESSON although the class is the same.
        LessonListFragment fragment = LessonListFragment.newInstance(lesson.id, lesson.companyId, lesson.title, linkLesson);
        fragment.setListener(lessonListener);
        return push(fm, containerId, fragment, "FRAG_LESSON_LIST");
    }

    public static String addLinkLessonFragment(FragmentManager fm, int containerId, LinkLesson linkLesson, boolean firstMenuOnly) {
        // No listener is set on this page, so there is nothing for restoreListeners to set on it.
        return push(fm, containerId, LinkLessonFragment.newInstance(linkLesson, firstMenuOnly), "FRAG_LINK_LESSON");
    }

    /**
     * A course to buy first opens the goods pay page, which sells a CourseInfo (the course's snapshot
     * fields), under the tag that BaseActivity dismisses it by after payment.
     */
    public static String addCoursePayFragment(FragmentManager fm, Book book, int containerId, AddCourseContentEvent event) {
        // Copies the Book into a CourseInfo through Gson: toJsonTree writes it with the
        // BookSnapshot type's adapter, so the tree holds the fields that type declares, and
        // fromJson fills each CourseInfo field whose JSON name matches, leaving the rest at their
        // defaults.
        CourseInfo courseInfo = BookInfoParser.GSON.fromJson(BookInfoParser.GSON.toJsonTree(book, BookSnapshot.class), CourseInfo.class);
        // Unlike push, the tag is fixed with no time appended, so the returned value is always
        // FRAG_GOODS_PAY, and the add is not animated.
        fm.beginTransaction().add(containerId, GoodsPayFragment.newInstance(courseInfo, new ArrayList<>(), null), "FRAG_GOODS_PAY")
                .addToBackStack("FRAG_GOODS_PAY").commitAllowingStateLoss();
        return "FRAG_GOODS_PAY";
    }

    public static String addCourseContentFragment(FragmentManager fm, Book book, int containerId, int classroomId) {
        // The content page receives the whole Book together with the classroom id.
        return push(fm, containerId, CourseContentFragment.newInstance(book, classroomId), "FRAG_COURSE_CONTENT");
    }

    /** A card course opens on its card chooser, at the unit and lesson chosen (-1 for where the user was). */
    public static String addCourseCardFragment(FragmentManager fm, CourseInfo course, CourseUnit unit, int unitIndex, int lessonIndex, int containerId) {
        return push(fm, containerId, CourseSelectFragment.newInstance(course, unit, unitIndex, lessonIndex), "FRAG_COURSE_CARD");
    }

    public static String addTrainingFragment(FragmentManager fm, TrainingBean training, int containerId) {
        return push(fm, containerId, TrainingDetailFragment.newInstance(training), "FRAG_TRAINING_DETAIL");
    }

    public static String addTrainingListFragment(FragmentManager fm, int categoryId, int containerId) {
        // The list title is read from the string resources at each call, in the locale then in
        // effect, and the list is added through push under FRAG_TRAINING_LIST.
        String title = BaseApplication.instance.getString(R.string.training_title);
        return push(fm, containerId, TrainingMoreFragment.newInstance(title), "FRAG_TRAINING_LIST");
    }

    /** Sets the store host's listeners again on the child pages found under the tags. */
    public static void restoreListeners(FragmentManager fm, List<String> tags, OnBookClickListener bookListener,
                                        OnSeriesClickListener seriesListener, OnLessonClickListener lessonListener,
                                        OnCategoryClickListener categoryListener, OnChannelClickListener channelListener,
                                        OnMediaClickListener mediaListener, OnWebUrlClickListener webUrlListener,
                                        ItemListFragment.OnItemActionListener itemListener, OnPersonalListener personalListener) {
        // Each saved tag is looked up again; a tag whose page has since been popped gives null,
        // which both instanceof checks skip. Category pages get the book listener back and lesson
        // list pages, series titles included, the lesson listener; other pages are left as they
        // are.
        for (String tag : tags) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f instanceof CategoryFragment) {
                ((CategoryFragment) f).setListener(bookListener);
            } else if (f instanceof LessonListFragment) {
                ((LessonListFragment) f).setListener(lessonListener);
            }
        }
    }

    // ---- personal centre pages ----

    public static void showMessageFragment(FragmentManager fm, String tag, boolean showAll, ActivityListener back, int containerId) {
        // showAll goes to the page's factory; openFragment opens the same page with it set to
        // true.
        IndependentMessageFragment fragment = IndependentMessageFragment.newInstance(showAll);
        // Set before show(): if the tag is already taken this instance is discarded, so the page
        // already open keeps its earlier back listener.
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showClassroomFragment(FragmentManager fm, String tag, int containerId) {
        show(fm, containerId, ClassroomFragment.newInstance(), tag);
    }

    public static void showSettingFragment(FragmentManager fm, String tag, SettingFragment.SettingCallback callback,
                                           ActivityListener back, int containerId) {
        SettingFragment fragment = SettingFragment.newInstance();
        // Both the settings callback and the back listener go on this instance only; a page
        // already under the tag keeps its own.
        fragment.setListener(callback);
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showAboutUsFragment(FragmentManager fm, String tag, ActivityListener back, int containerId) {
        AboutUsFragment fragment = AboutUsFragment.newInstance();
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showBabyInfoFragment(FragmentManager fm, String tag, int containerId) {
        show(fm, containerId, BabyInfoChangeFragment.newInstance(), tag);
    }

    /** type 1 is the user agreement, 2 the privacy policy. */
    public static void showAgreement(FragmentManager fm, int type, String tag, int containerId) {
        show(fm, containerId, AgreementFragment.newInstance(type), tag);
    }

    public static void showPurchaseFragment(FragmentManager fm, String tag, boolean switchToPurchase, ActivityListener back, int containerId) {
        PayResultFragment fragment = PayResultFragment.newInstance(switchToPurchase);
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showActivateFragment(FragmentManager fm, String tag, ActivityListener back, int containerId) {
        IndependentActivateFragment fragment = IndependentActivateFragment.newInstance();
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showFavoriteFragment(FragmentManager fm, String tag, ActivityListener back, int containerId) {
        FavoriteFragment fragment = FavoriteFragment.newInstance();
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showPromoFragment(FragmentManager fm, String tag, ActivityListener back, int containerId) {
        PromoFragment fragment = PromoFragment.newInstance();
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showServiceFragment(FragmentManager fm, String tag, ActivityListener back, int containerId) {
        DataFromServerFragment fragment = DataFromServerFragment.newInstance();
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showEditInfoFragment(FragmentManager fm, String tag, EditInfoFragment.Listener listener,
                                            ActivityListener back, int containerId) {
        EditInfoFragment fragment = EditInfoFragment.newInstance();
        // The edit page takes its own listener besides the back listener, and both are set before
        // show() may discard the instance.
        fragment.setListener(listener);
        fragment.setBackListener(back);
        show(fm, containerId, fragment, tag);
    }

    public static void showRechargeFragment(FragmentManager fm, String tag, int containerId) {
        show(fm, containerId, RechargeFragment.newInstance(), tag);
    }

    public static void showTrainingFragment(FragmentManager fm, String tag, int containerId) {
        // The same TrainingMoreFragment that addTrainingListFragment pushes, but through show
        // under the caller's tag, so it slides in and can be open only once at a time.
        show(fm, containerId, TrainingMoreFragment.newInstance(BaseApplication.instance.getString(R.string.training_title)), tag);
    }

    // ---- book set pages ----

    /** Books to download, open or buy, scrolled to position. */
    public static void showBookshelfSeries(FragmentManager fm, ArrayList<CourseInfo> items, int position, int containerId) {
        // Fixed tag: while this page is open a second call is ignored, so the page keeps the items
        // and position it was first given.
        show(fm, containerId, BookshelfSeriesFragment.newInstance(items, position), "FRAG_BOOKSHELF_SERIES");
    }

    /** The book set's message page, over the whole screen. */
    public static void openFragment(FragmentManager fm, int containerId, ActivityListener listener) {
        // The page showMessageFragment opens with showAll true, here under the fixed tag that
        // rebindListeners looks for.
        IndependentMessageFragment fragment = IndependentMessageFragment.newInstance(true);
        fragment.setBackListener(listener);
        show(fm, containerId, fragment, "FRAG_INDEPENDENT_MESSAGE");
    }

    /** A book set item's news column (its order page). */
    public static void openOrderPage(FragmentManager fm, int containerId, ActivityListener listener, NewsClickListener itemListener,
                                     BookItem bookItem, Book book, boolean isBought) {
        WebUrlFragment fragment = WebUrlFragment.newInstance(bookItem, book, isBought);
        // Two listeners, one for back handling and one for news item clicks, which rebindListeners
        // later sets from a single host that is both.
        fragment.setListeners(listener, itemListener);
        show(fm, containerId, fragment, "FRAG_WEB_URL_DETAIL");
    }

    /**
     * The bound T extends ActivityListener & NewsClickListener lets one host fill both of
     * WebUrlFragment's listener slots, so the same object is passed twice.
     */
    public static <T extends ActivityListener & NewsClickListener> void rebindListeners(FragmentManager fm, int containerId, T host) {
        // Looks up the two fixed tags that openOrderPage and openFragment use; an absent tag gives
        // null, which the instanceof check passes over, so either page may be missing.
        Fragment f = fm.findFragmentByTag("FRAG_WEB_URL_DETAIL");
        if (f instanceof WebUrlFragment) ((WebUrlFragment) f).setListeners(host, host);
        f = fm.findFragmentByTag("FRAG_INDEPENDENT_MESSAGE");
        if (f instanceof IndependentMessageFragment) ((IndependentMessageFragment) f).setBackListener(host);
    }
}
