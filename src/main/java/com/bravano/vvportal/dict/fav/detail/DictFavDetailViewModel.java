/*
 * Holds the current detail page index, where -1 means no page has been chosen. initCurrentPage
 * fills it only in that state, and resetCurrentPage puts it back there.
 */
package com.bravano.vvportal.dict.fav.detail;

import com.bravano.vvportal.BaseViewModel;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

import java.util.List;

public class DictFavDetailViewModel extends BaseViewModel {

    private int currentPage = -1;

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void setFavBeans(List<DictFavBean> beans) {
    }

    public void initCurrentPage(int pageIndex) {
        if (currentPage == -1) {
            currentPage = pageIndex;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void resetCurrentPage() {
        currentPage = -1;
    }
}
