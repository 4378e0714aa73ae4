/*
 * Loads a training's book information from the network, saves the training record and turns the
 * book's flat item list into rows for the expandable menu. loadBookInfo parses the response,
 * writes the training to the database, refreshes the app's training list, then posts both the
 * parsed response and the menu from buildMenuList. buildMenuList links items into trees with
 * findRootItem, marks each tree with a menu level count of 2, 3 or 4 by the level of its lesson
 * items, and shapes headers and content rows by that count.
 */
package com.bravano.vvportal.training;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.training.datasource.BookInfoBook;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.MenuLevel0;
import com.bravano.vvportal.training.datasource.TrainingBean;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TrainingDetailViewModel extends BaseViewModel {

    private MutableLiveData<List<MultiItemEntity>> menuLiveData = new MutableLiveData<>();

    private MutableLiveData<BookInfoResp> bookInfoLiveData = new MutableLiveData<>();

    // Links the item to its ancestors and returns the top-level item
    private BookInfoItem findRootItem(SparseArray<BookInfoItem> array, BookInfoItem item, boolean isStartItem) {
        // Walks up by pId, setting each parent link and adding the child to its parent. For C with
        // pId B, B with pId A and A with none, starting at C links C to B and B to A and returns
        // A. A parent id missing from array ends the walk at the current item.
        if (item.hasParent()) {
            BookInfoItem finalItem = array.get(item.getpId());

            if (finalItem != null) {
                item.setParent(finalItem);
                finalItem.addChild(item);

                return findRootItem(array, finalItem, false);
            } else {
                return item;
            }
        } else {
            // Only the starting item adds itself as its own child, so a top-level item holding
            // lessons is listed among its own children.
            if (isStartItem) {
                item.addChild(item);
            }

            return item;
        }
    }

    private List<MultiItemEntity> buildMenuList(BookInfoResp resp) {
        BookInfoBook bookInfoBook = resp.getBookInfoBook();

        List<BookInfoItem> itemList = bookInfoBook.getItemList();

        SparseArray<BookInfoItem> array = new SparseArray<>();

        // Every item is indexed by id before any linking, so findRootItem can resolve a parent
        // listed after its child.
        for (BookInfoItem item : itemList) {
            item.addLessonId(item.getLessonFiles());

            item.addLesson(bookInfoBook.getLessonMap());

            array.put(item.getId(), item);
        }

        LinkedHashSet<MenuLevel0> level0Set = new LinkedHashSet<>();

        for (BookInfoItem startItem : itemList) {
            if (startItem.hasLesson()) {
                BookInfoItem finalItem = findRootItem(array, startItem, true);

                level0Set.add(new MenuLevel0(finalItem));

                BookInfoItem temp;
                int levelCount;

                // Level 0 gives count 2, level 1 gives 3 and level 2 gives 4, stored on the item
                // (for level 2 also on its parent) and on the root. Other levels still add a
                // header for their root but set no count.
                if (startItem.isLevel0()) {
                    temp = startItem;
                    levelCount = 2;
                } else if (startItem.isLevel1()) {
                    temp = startItem;
                    levelCount = 3;
                } else if (startItem.isLevel2()) {
                    levelCount = 4;
                    startItem.setMenuLevelCount(levelCount);
                    temp = startItem.getParentItem();
                } else {
                    continue;
                }

                temp.setMenuLevelCount(levelCount);
                finalItem.setMenuLevelCount(levelCount);
            }
        }

        List<MultiItemEntity> list = new ArrayList<>();

        for (MenuLevel0 level0 : level0Set) {
            BookInfoItem item = level0.getBookInfoItem();

            Set<BookInfoItem> childrenItemSet = item.getChildrenItemSet();

            MenuLevel0 level0_01;

            // Count 2: one header whose sub-rows are the root's children, each shown by the
            // adapter as its own lesson group.
            if (item.levelCountTwo()) {
                level0_01 = new MenuLevel0(item);
                level0_01.setTitle(item.getCateName());

                // For every count, a root whose children set is null gets no header.
                if (childrenItemSet == null) {
                    continue;
                }

                List<BookInfoItem> bookInfoItemList = new ArrayList<>(childrenItemSet);

                level0_01.setSubItems(bookInfoItemList);
            } else if (item.levelCountThree()) {
                level0_01 = new MenuLevel0(item);
                level0_01.setTitle(item.getCateName());

                if (childrenItemSet == null) {
                    continue;
                }

                // Placeholder item that groups the children into one row
                BookInfoItem item2 = new BookInfoItem(Integer.MIN_VALUE);
                item2.setChildrenItem(childrenItemSet);

                List<BookInfoItem> bookInfoItemList = new ArrayList<>();
                bookInfoItemList.add(item2);

                // The placeholder carries count 3, so the adapter shows one lesson group per child
                // of the root in a single row.
                item2.setMenuLevelCount(item.getMenuLevelCount());

                level0_01.setSubItems(bookInfoItemList);
            } else if (item.levelCountFour()) {
                // Count 4: the root gets no header itself; each child becomes a header, so root
                // "A" and child "B" give the title "A - B".
                String title = item.getCateName();

                if (childrenItemSet == null) {
                    continue;
                }

                for (BookInfoItem item2 : childrenItemSet) {
                    level0_01 = new MenuLevel0(item2);

                    level0_01.setTitle(title + " - " + item2.getCateName());

                    level0_01.setMenuLevelCount(item2.getMenuLevelCount());

                    List<BookInfoItem> bookInfoItemList = new ArrayList<>();

                    // A child with count 3 is wrapped in a placeholder holding only that child, so
                    // its own lessons show; other children go in directly and, with count 4, show
                    // one group per grandchild.
                    if (item2.levelCountThree()) {
                        BookInfoItem item22 = new BookInfoItem(Integer.MIN_VALUE);
                        Set<BookInfoItem> bookInfoItemSet = new HashSet<>();
                        bookInfoItemSet.add(item2);
                        item22.setChildrenItem(bookInfoItemSet);
                        item22.setMenuLevelCount(item2.getMenuLevelCount());
                        bookInfoItemList.add(item22);
                    } else {
                        bookInfoItemList.add(item2);
                    }

                    level0_01.setSubItems(bookInfoItemList);

                    list.add(level0_01);
                }

                // Count-4 headers are added inside the loop, so the shared tail below runs only
                // for counts 2 and 3.
                continue;
            } else {
                continue;
            }

            level0_01.setMenuLevelCount(item.getMenuLevelCount());

            list.add(level0_01);
        }

        return list;
    }

    public void loadBookInfo(TrainingBean bean) {
        try {
            Disposable disposable = NetworkUtils.getBookInfo(bean.getCompanyIdf(),
                    bean.getBookIdf(),
                    bean.getBookId(),
                    bean.getCompanyId(),
                    bean.getTrainingId())
                    .subscribeOn(Schedulers.io())
                    .subscribe((entry, throwable) -> {
                        if (entry != null) {
                            BookInfoResp strParser = BookInfoParser.parseBookInfo(entry);

                            // A null parse result or an unsuccessful response leaves the bean, the
                            // database and both LiveData holders untouched.
                            if (strParser != null && strParser.isSuccess()) {
                                BookInfoBook bookInfoBook = strParser.getBookInfoBook();

                                bean.setTrainingName(bookInfoBook.getTrainingName());
                                bean.setTrainingStartTime(bookInfoBook.getTrainingStartTime());
                                bean.setTrainingEndTime(bookInfoBook.getTrainingEndTime());
                                bean.setGroupName(bookInfoBook.getGroupName());

                                BaseDatabase.getInstance(BaseApplication.instance).trainingDao().insert(bean);
                                BaseApplication.instance.loadTrainingList();

                                List<MultiItemEntity> menuList = buildMenuList(strParser);

                                // postValue works from any thread; both values are posted only
                                // after the menu has been built.
                                bookInfoLiveData.postValue(strParser);
                                menuLiveData.postValue(menuList);
                            }
                        }

                        if (throwable != null) {
                            ErrorLogger.log(throwable);
                        }
                    });

            disposables.add(disposable);
        } catch (Exception e) {
            // Catches failures thrown while building or subscribing the request; failures during
            // the request arrive as throwable above.
            ErrorLogger.log(e);
        }
    }

    public void clearData() {
        // Observers receive null for both; the menu fragment passes that null straight to a new
        // adapter.
        menuLiveData.postValue((List) null);
        bookInfoLiveData.postValue((BookInfoResp) null);
    }

    public MutableLiveData<BookInfoResp> getBookInfoLiveData() {
        return bookInfoLiveData;
    }

    public MutableLiveData<List<MultiItemEntity>> getMenuLiveData() {
        return menuLiveData;
    }
}
