/*
 * Shows the search bar and the categories of the activity's current book and fetches that book's
 * page from the server. The response is parsed and stored on the application's single-thread
 * executor. Theme and book then reach the activity on the UI thread. Category taps post
 * CateClickEvent, the search bar posts SearchTapEvent with null, and each KeywordReadyEvent
 * redraws the categories.
 */
package com.bravano.vvportal.microlib.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.entity.BookExtend;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.adapter.MicroLibCateAdapter;
import com.bravano.vvportal.microlib.bean.CateBean;
import com.bravano.vvportal.microlib.bean.LibraryBean;
import com.bravano.vvportal.microlib.data.SearchDataManager;
import com.bravano.vvportal.microlib.data.dao.CateDao;
import com.bravano.vvportal.microlib.event.CateClickEvent;
import com.bravano.vvportal.microlib.event.HotWordEvent;
import com.bravano.vvportal.microlib.event.KeywordReadyEvent;
import com.bravano.vvportal.microlib.event.SearchTapEvent;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's main page: the search bar and the book's categories. The library searched is the
 * activity's current book.
 */
public class MicroLibPageFragment extends BaseFragment {

    private MicroLibActivity activity;

    private Unbinder unbinder;

    private MicroLibCateAdapter adapter;

    @BindView(R.id.rv_micro_lib_page_cate)
    RecyclerView rvCate;

    public static MicroLibPageFragment newInstance() {
        return new MicroLibPageFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (MicroLibActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_micro_lib_page, container, false);
        unbinder = ButterKnife.bind(this, v);

        adapter = new MicroLibCateAdapter();
        rvCate.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCate.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> EventBus.getDefault().post(new CateClickEvent(adapter.getItem(position))));

        // The adapter is set before refresh, so showCates can fill it at once; register pairs with
        // unregister in onDestroyView.
        refresh();
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * Takes the activity's current book as the library to search, shows its categories and loads
     * its page.
     */
    public void refresh() {
        // A new bean for each call, captured by the callback, so a later change of the activity's
        // book does not change what this load stores.
        LibraryBean library = new LibraryBean();
        library.libId = activity.bookId;
        library.libIdf = activity.bookIdf;
        activity.setSearchCondition(library);
        showCates();
        loadPage(library);
    }

    /**
     * The page's look and reading limits go to the activity; its categories are stored for the user
     * and its items taken for lists and search, then the activity reloads the categories.
     */
    private void loadPage(LibraryBean library) {
        NetworkUtils.requestMicroLibPage(library.libId, library.libIdf, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                // Parsing and storage run on the single-thread executor, so loads are handled one
                // after another and off the UI thread.
                BaseApplication.instance.singleThreadExecutor.execute(() -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // An unsuccessful result ends the task quietly: nothing is stored and the
                        // activity keeps its current book.
                        if (!BookInfoParser.readResult(json).isSuccess()) return;
                        // getJSONObject and getJSONArray throw JSONException when data,
                        // bookExtend, cates or items is missing; the exception is logged and the
                        // rest is skipped, though categories are already stored when only items is
                        // missing.
                        JSONObject data = json.getJSONObject("data");
                        BookItem page = BookInfoParser.GSON.fromJson(data.toString(), BookItem.class);
                        BookExtend bookExtend = BookInfoParser.GSON.fromJson(data.getJSONObject("bookExtend").toString(), BookExtend.class);
                        List<CateBean> cates = BookInfoParser.GSON.fromJson(data.getJSONArray("cates").toString(), new TypeToken<List<CateBean>>() {
                        }.getType());
                        // Categories are stored under the book and the current user's id before
                        // the items are imported for lists and search.
                        CateDao.getInstance().saveCates(library.libId, library.libIdf, BaseApplication.instance.getCurrentUser().id, cates);
                        SearchDataManager.getInstance().forBook(library.libId).importData(data.getJSONArray("items").toString());
                        // Activity fields change only on the UI thread; optInt gives 0 when
                        // themeColor is absent.
                        activity.runOnUiThread(() -> {
                            activity.bookExtend = bookExtend;
                            activity.themeColor = data.optInt("themeColor");
                            activity.applyBook(page);
                        });
                        // Posted from the executor thread right after the UI update is queued, so
                        // it may arrive before applyBook has run.
                        EventBus.getDefault().post(new HotWordEvent());
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // Network failures are only logged; the page keeps whatever categories it already
                // showed.
                ErrorLogger.log(error);
            }
        });
    }

    private void showCates() {
        // Skipped before the view exists, while adapter is null, and while the activity has no
        // category list.
        if (adapter != null && activity.cateList != null) {
            adapter.setNewData(activity.cateList);
        }
    }

    @OnClick(R.id.tv_micro_lib_page_search)
    void onSearchClick() {
        EventBus.getDefault().post(new SearchTapEvent(null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeywordReady(KeywordReadyEvent event) {
        showCates();
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the view, so a rebuilt view can register again without EventBus
        // throwing.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
