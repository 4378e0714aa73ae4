/*
 * Shows one channel page as a list whose title is read from the local database, for the page and
 * app ids passed through newInstance. onCreate reads the ids and, when both the page id and the
 * target app id are present, passes them to setChannelInfo. onCreateView then builds the title
 * bar, the list and the touch layer, and starts a forced load. The collaborators given to
 * setListeners feed the adapter made in createAdapter and receive the back, pause and load-failure
 * events. Title queries run through subscribeTitle and are tracked in a CompositeDisposable that
 * onDestroy disposes.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;
import com.bravano.vvportal.database.dao.channel.ChannelDao;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.fragment.PaySuccessListFragment;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.listener.BookSetClickListener;
import com.bravano.vvportal.listener.BookSetPageListener;
import com.bravano.vvportal.listener.BookSetStateListener;
import com.bravano.vvportal.listener.ChannelListener;
import com.bravano.vvportal.listener.NewsClickListener;
import com.bravano.vvportal.listener.PageListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.recycler.adapter.SeriesChannelAdapter;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

public class SeriesChannelFragment extends PaySuccessListFragment implements BookSetClickListener {

    /**
     * These fields stay null until setListeners runs. The return click, onChannelPause, onError
     * and createAdapter all use them, so setListeners must be called before those paths run.
     */
    private ActivityListener presenter;
    private BookSetPageListener dataProvider;
    private PageListener pageProvider;
    private ChannelListener listProvider;
    private NewsClickListener bookListener;
    private BookSetStateListener itemListener;
    private CompanyListener companyCallback;

    /**
     * Each id defaults to -1 when it is missing from the arguments. hasValidIds checks only pageId
     * and targetAppId.
     */
    private int pageId;
    private int companyId;
    private int srcPageId;
    private int targetAppId;

    /**
     * Created in onCreateView, so updateTitle and loadData must not run before the view exists.
     */
    private CompositeDisposable disposables;

    public static SeriesChannelFragment newInstance(long tag, int type_id, int page_id, int src_page_id, int company_id) {
        Bundle bundle = new Bundle();
        bundle.putLong("tag", tag);
        bundle.putInt("target_app_id", type_id);
        bundle.putInt("page_id", page_id);
        bundle.putInt("src_page_id", src_page_id);
        bundle.putInt("KEY_COMPANY_ID", company_id);

        SeriesChannelFragment fragment = new SeriesChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_series_channel, container, false);
        disposables = new CompositeDisposable();
        // If the page id or the app id is missing, no list or title bar is set up, and only the
        // themed background is applied.
        if (hasValidIds()) {
            initHeader();
            initViews(v, R.id.srl_series_channel, R.id.rv_series_channel, R.id.stb_series_channel);
            titleBar.setTitleClickListener(new TitleBarListener() {
                @Override
                public void onReturnClick() {
                    presenter.goBack();
                }
            });
            initList();
            bindViews(v);
            initChannelView(savedInstanceState);
            showState(true, false, false);
            // true forces the first load. Pull-to-refresh later passes false through onRefresh.
            refreshData(true);
            ((TouchHelperView) v.findViewById(R.id.touch_layer_series_channel)).setCallback(new TouchHelperView.TouchCallback() {
                @Override
                public void onTouchStart() {
                    touchController.onTouchLayerStart();
                }

                @Override
                public void onTouchEnd() {
                    touchController.onTouchLayerEnd();
                }
            });
        }
        v.setBackgroundColor(BaseApplication.instance.pixelTheme.backgroundColor);
        return v;
    }

    public void setListeners(ActivityListener presenter, BookSetPageListener dataProvider,
                             PageListener pageProvider, ChannelListener listProvider,
                             CompanyListener callback, NewsClickListener bookClickListener, BookSetStateListener stateListener) {
        this.itemListener = stateListener;
        this.bookListener = bookClickListener;
        this.companyCallback = callback;
        this.presenter = presenter;
        this.dataProvider = dataProvider;
        this.pageProvider = pageProvider;
        this.listProvider = listProvider;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getInt("page_id", -1);
            companyId = bundle.getInt("KEY_COMPANY_ID", -1);
            srcPageId = bundle.getInt("src_page_id", -1);
            targetAppId = bundle.getInt("target_app_id", -1);
        }

        if (hasValidIds())
            setChannelInfo(pageId, -2, targetAppId, srcPageId, companyId);
    }

    private boolean hasValidIds() {
        return pageId != -1 && targetAppId != -1;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onError(String msg) {
        // Every load error is reported as a failure for this company id. The message itself is not
        // passed on.
        companyCallback.onLoadFailed(companyId);
    }

    protected void initChannelView(Bundle savedInstanceState) {
        updateTitle();
        if (BaseApplication.instance.appInfo.useCustomTitleBar()) {
            titleBar.applyChannelStyle();
        }
    }

    @Override
    protected void loadData() {
        updateTitle();
    }

    private void updateTitle() {
        // The subscription joins disposables, so a query still running at onDestroy never runs the
        // callback after destruction.
        disposables.add(subscribeTitle(pageId, targetAppId, title -> titleBar.setTitle(title)));
    }

    private void refreshData(boolean isForce) {
        requestData(isForce, targetAppId);
    }

    @Override
    protected SeriesChannelAdapter createAdapter(int displayMode) {
        // Hands the adapter every collaborator given to setListeners, plus this fragment as the
        // book-set click listener.
        return new SeriesChannelAdapter(displayMode, touchController, adapter, this, dataProvider, pageProvider, bookListener, itemListener, listProvider);
    }

    @Override
    protected void onRefresh() {
        refreshData(false);
    }

    @Override
    protected void onPageSelected() {

    }

    @Override
    protected void onChannelPause() {
        presenter.onFragmentPause();
    }

    @Override
    protected void onChannelResume() {

    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            // Disposing stops pending title callbacks. The null check covers a fragment destroyed
            // before its view was created.
            disposables.dispose();
        }
        super.onDestroy();
    }

    // 在子线程读取页面标题，在主线程回调
    public static io.reactivex.disposables.Disposable subscribeTitle(int pageId, int type_id, io.reactivex.functions.Consumer<String> callback) {
        // The database is opened on an io thread and closed in finally on every path. If
        // queryTitle throws, the exception is logged and the single never emits, so callback is
        // not called. Errors that do pass through the single go to ErrorLogger::log.
        return io.reactivex.Single.create((SingleOnSubscribe<String>) emitter -> {
            DbSession database = DbManager.getInstance().openDatabase();
            try {
                emitter.onSuccess(ChannelDao.queryTitle(database, pageId, type_id));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback, ErrorLogger::log);
    }

    /**
     * Lets the host learn which company's channel failed to load. onError is its only caller here.
     */
    public interface CompanyListener {

        void onLoadFailed(int companyId);

    }
}
