/*
 * Keeps the favourites screen's state as LiveData: the selected tab, the order flag, the favourite
 * list and the search-history list. Favourites are read from the main dictionary database and
 * joined with content rows from the content database. This runs on the app's single-thread
 * executor, and the result is sorted and then posted. Histories come from the caller and are
 * sorted the same way. The order flag starts from a stored preference that defaults to true.
 * toggleOrder flips the flag, stores it and re-sorts both current lists.
 */
package com.bravano.vvportal.dict.fav;

import android.text.SpannableStringBuilder;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictFavViewModel extends BaseViewModel {

    private MutableLiveData<Integer> selectedTab = new MutableLiveData<>(0);
    private MutableLiveData<Boolean> orderByTime = new MutableLiveData<>();
    private MutableLiveData<List<DictFavBean>> favList = new MutableLiveData<>();
    private MutableLiveData<List<SearchHistory>> historyList = new MutableLiveData<>();

    public DictFavViewModel() {
        orderByTime = new MutableLiveData<>(SPUtils.getInstance().getBoolean("1", true));
    }

    /**
     * Sorts in place. By time, the newest favTime comes first (200 before 100). Otherwise entries
     * sort by title text ignoring case, with a case-sensitive tie-break.
     */
    private void sortFavs(List<DictFavBean> beans, boolean isOrderByTime) {
        Collections.sort(beans, (o1, o2) -> {
            if (isOrderByTime) {
                return Long.compare(o2.getFavTime(), o1.getFavTime());
            }
            SpannableStringBuilder titleSSB1 = o1.getTitleSSB();
            SpannableStringBuilder titleSSB2 = o2.getTitleSSB();
            // An entry without title text sorts after entries with title text.
            if (titleSSB1 == null || titleSSB2 == null) {
                return titleSSB1 == null ? (titleSSB2 == null ? 0 : 1) : -1;
            }

            int result = titleSSB1.toString().compareToIgnoreCase(o2.getTitleSSB().toString());

            if (result == 0) {
                // The tie-break fixes the order of titles that differ only in case: 'Apple' sorts
                // before 'apple' because 'A' (65) is below 'a' (97).
                result = titleSSB1.toString().compareTo(o2.getTitleSSB().toString());
            }

            return result;
        });
        // After sorting, each bean gets the time format for the chosen order. Only the first bean
        // in each run of equal format strings shows its date, so formats X, X, Y give showTime
        // true, false, true.
        String lastDate = null;
        for (DictFavBean bean : beans) {
            bean.setTimeFormatStr(isOrderByTime);
            String currentDate = bean.getTimeFormat();

            if (lastDate != null && lastDate.equals(currentDate)) {
                bean.setShowTime(false);
            } else {
                bean.setShowTime(true);
                lastDate = currentDate;
            }
        }
    }

    /**
     * Applies the same ordering and date grouping as sortFavs to histories, using their time and
     * highlighted value text.
     */
    private void sortHistories(List<SearchHistory> beans, boolean isOrderByTime) {
        Collections.sort(beans, (o1, o2) -> {
            if (isOrderByTime) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
            SpannableStringBuilder valueSSB1 = o1.getValueSSB();
            SpannableStringBuilder valueSSB2 = o2.getValueSSB();
            if (valueSSB1 == null || valueSSB2 == null) {
                // For (null, 'cat') this returns 1 and for ('cat', null) it returns -1.
                return valueSSB1 == null ? (valueSSB2 == null ? 0 : 1) : -1;
            }

            int result = valueSSB1.toString().compareToIgnoreCase(valueSSB2.toString());

            if (result == 0) {
                result = valueSSB1.toString().compareTo(valueSSB2.toString());
            }

            return result;
        });
        String lastDate = null;
        for (SearchHistory bean : beans) {
            bean.setTimeFormatStr(isOrderByTime);
            String currentDate = bean.getTimeFormat();

            if (lastDate != null && lastDate.equals(currentDate)) {
                bean.setShowTime(false);
            } else {
                bean.setShowTime(true);
                lastDate = currentDate;
            }
        }
    }

    private boolean readOrderByTime() {
        Boolean res = orderByTime.getValue();
        // A flag with no value reads as false, which means text order.
        return res != null && res;
    }

    public void setSelectedTab(int tab) {
        // postValue lets any thread change the tab, and observers get the new value later on the
        // main thread.
        selectedTab.postValue(tab);
    }

    public void removeFav(DictFavBean data) {
        // Deletes by the bean's paramEId on the executor. favList is not changed here, so the
        // shown list keeps the entry until favourites are loaded again.
        BaseApplication.instance.singleThreadExecutor.execute(() -> DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao().deleteFav(data.getParamEId()));
    }

    public void updateHistories(List<SearchHistory> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                // Copying leaves the caller's list in its own order, since sorting works in place.
                List<SearchHistory> newList = new ArrayList<>(list);
                sortHistories(newList, readOrderByTime());
                historyList.postValue(newList);
            });
        } else {
            // A null or empty input posts an empty list at once, without using the executor.
            historyList.postValue(new ArrayList<>());
        }
    }

    public void toggleOrder() {
        Boolean curOrder = orderByTime.getValue();
        // The new order is tracked locally because postValue is asynchronous, so getValue would
        // still return the old flag. If the flag has no value, nothing is posted or stored, and
        // both lists are re-sorted in text order.
        boolean newOrder = false;
        if (curOrder != null) {
            if (curOrder) {
                orderByTime.postValue(false);
                SPUtils.getInstance().put("1", false);
                newOrder = false;
            } else {
                orderByTime.postValue(true);
                SPUtils.getInstance().put("1", true);
                newOrder = true;
            }
        }

        // Re-sorting runs on the calling thread and changes the list objects the LiveData already
        // holds. Those lists are then posted again so observers rebind.
        List<DictFavBean> curFav = favList.getValue();
        if (CollectionUtils.isNotEmpty(curFav)) {
            sortFavs(curFav, newOrder);
            favList.postValue(curFav);
        }

        List<SearchHistory> curHis = historyList.getValue();
        if (CollectionUtils.isNotEmpty(curHis)) {
            sortHistories(curHis, newOrder);
            historyList.postValue(curHis);
        }
    }

    public void clearFavs() {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao().deleteAll();
            // The empty list is posted only after the delete has run on the executor.
            favList.postValue(new ArrayList<>());
        });
    }

    public void loadFavs() {
        BaseApplication.instance.singleThreadExecutor.execute(() -> {
            List<DictFavBean> favs = DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao().getAll();
            List<String> ids = new ArrayList<>();
            for (DictFavBean bean : favs) {
                ids.add(bean.getParamEId());
            }
            List<FavContent> contents = DatabaseDictContent.getInstance(BaseApplication.instance).getHistoryDao().findByEIds(ids);
            Map<String, FavContent> mapping = new HashMap<>();
            for (FavContent content : contents) {
                // Only the first content row per id is kept. A favourite whose id has no row gets
                // null content.
                FavContent curMapItem = mapping.get(content.getEId());
                if (curMapItem == null) {
                    mapping.put(content.getEId(), content);
                }
            }

            // Each bean gets its content and formatting before sortFavs reads it.
            for (DictFavBean bean : favs) {
                bean.setFavContent(mapping.get(bean.getParamEId()));
                bean.formatTime();
                bean.prepareText();
            }
            sortFavs(favs, readOrderByTime());
            favList.postValue(favs);
        });
    }

    public MutableLiveData<List<DictFavBean>> getFavList() {
        return favList;
    }

    public MutableLiveData<List<SearchHistory>> getHistoryList() {
        return historyList;
    }

    public MutableLiveData<Boolean> getOrderByTime() {
        return orderByTime;
    }

    public MutableLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public void resetSelectedTab() {
        // Unlike setSelectedTab, setValue must run on the main thread, and it notifies observers
        // immediately.
        selectedTab.setValue(0);
    }

    public void reloadFavs() {
        loadFavs();
    }
}
