package com.bravano.vvportal.fragment.host;

import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.PayWorkerData;
import com.bravano.vvportal.task.ResourceTask;
import com.bravano.vvportal.task.ShelfTask;
import com.bravano.vvportal.task.StatusTask;

import java.util.ArrayList;

/**
 * View-less fragment kept across recreation (tag DATA_HOLDER). It holds the running shelf tasks
 * and the loaded detail data, which are too large for a Bundle, so a recreated activity or page
 * can take them back. The shelf task leaves the book sets it loaded here, and the shelf page keeps
 * the pager position of each book set.
 */
public class FragmentHost extends Fragment {

    private ShelfTask shelfTask;
    private ResourceTask resourceTask;
    private StatusTask statusTask;

    private BookDetail detail;
    private PayWorkerData detailData;
    private ArrayList<BookItem> bookSets;
    private SparseIntArray pagerPositions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setTask(ShelfTask task) {
        shelfTask = task;
    }

    public void setTask(ResourceTask task) {
        resourceTask = task;
    }

    public void setTask(StatusTask task) {
        statusTask = task;
    }

    public ShelfTask getShelfTask() {
        return shelfTask;
    }

    public ResourceTask getResourceTask() {
        return resourceTask;
    }

    public StatusTask getStatusTask() {
        return statusTask;
    }

    public BookDetail getDetail() {
        return detail;
    }

    public void setDetail(BookDetail detail) {
        this.detail = detail;
    }

    public PayWorkerData getDetailData() {
        return detailData;
    }

    public void setDetailData(PayWorkerData detailData) {
        this.detailData = detailData;
    }

    public ArrayList<BookItem> getBookSets() {
        return bookSets;
    }

    public void setBookSets(ArrayList<BookItem> bookSets) {
        this.bookSets = bookSets;
    }

    public SparseIntArray getPagerPositions() {
        return pagerPositions;
    }

    public void setPagerPositions(SparseIntArray pagerPositions) {
        this.pagerPositions = pagerPositions;
    }
}
