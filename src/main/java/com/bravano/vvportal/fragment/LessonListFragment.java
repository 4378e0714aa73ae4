/*
 * Fetches a list of lessons from the server, shows their titles and reports a tapped lesson to the
 * listener. newInstance puts the two ids, the title and the link lesson (serialized with Gson)
 * into the arguments. onCreate reads them back and builds the request tag. onCreateView creates
 * the adapter and sends the request, and a successful answer fills the adapter. A failed result,
 * bad JSON or a network error shows a toast. onDestroyView cancels requests under the tag.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.Lesson;
import com.bravano.vvportal.entity.LinkLesson;
import com.bravano.vvportal.listener.OnLessonClickListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The lessons under one id, as the server lists them ("lesson/list"): those of a lesson opened by
 * its ids, of a lesson group, or of a link lesson's titled group. A tap hands the lesson, with the
 * link lesson it came from, to the listener. The link lesson is kept in the arguments as JSON, so
 * it survives recreation.
 */
public class LessonListFragment extends BaseFragment {

    /**
     * Set only through setListener, since onAttachContext ignores the context here.
     */
    private OnLessonClickListener listener;
    private int lessonId;
    private int companyId;
    private String title;
    /**
     * Rebuilt from JSON in onCreate, so it is a new object and not the one passed to newInstance.
     */
    private LinkLesson linkLesson;
    private String requestTag;
    private BaseQuickAdapter<Lesson, BaseViewHolder> adapter;

    public static LessonListFragment newInstance(int lessonId, int companyId, String title, LinkLesson linkLesson) {
        Bundle args = new Bundle();
        args.putInt("lesson_id", lessonId);
        args.putInt("company_id", companyId);
        args.putString("title", title);
        args.putString("link_lesson", BookInfoParser.GSON.toJson(linkLesson));
        LessonListFragment fragment = new LessonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments, as happens when it was not
        // made by newInstance.
        Bundle args = requireArguments();
        lessonId = args.getInt("lesson_id");
        companyId = args.getInt("company_id");
        title = args.getString("title");
        // A null link lesson is stored as the JSON text null and reads back as null.
        linkLesson = BookInfoParser.GSON.fromJson(args.getString("link_lesson"), LinkLesson.class);
        requestTag = LessonListFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_list, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_nav_list);
        titleBar.setupTitle();
        titleBar.setTitle(title);
        titleBar.setPTFReturnCallback(this::goBack);
        RecyclerView recyclerView = view.findViewById(R.id.rv_nav_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseQuickAdapter<Lesson, BaseViewHolder>(R.layout.holder_item_list) {
            @Override
            protected void convert(BaseViewHolder helper, Lesson item) {
                helper.setText(R.id.tv_item_list_title, item.title);
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            // The lesson is read from the adapter by position when the tap happens; false and 0
            // are passed as fixed values for the last two parameters.
            if (listener != null) listener.onLessonClick(linkLesson, adapter.getItem(position), false, 0);
        });
        recyclerView.setAdapter(adapter);
        requestLessons();
        // Touches stop here and do not reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void requestLessons() {
        // Both ids go with the request, and the tag ties it to this view for cancelling.
        NetworkUtils.send("lesson/list", NetworkUtils.params("id", lessonId, "company_id", companyId), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a success result fills the list; a missing data array makes
                    // getJSONArray throw, which ends in the toast.
                    if (BookInfoParser.readResult(json).isSuccess()) {
                        // Gson needs a TypeToken to name the generic List of Lesson type;
                        // setNewData replaces any rows already shown.
                        adapter.setNewData(BookInfoParser.GSON.fromJson(json.getJSONArray("data").toString(),
                                new TypeToken<List<Lesson>>() {
                                }.getType()));
                        return;
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                // Every path that did not return above reaches this call, so bad JSON and a failed
                // result show the same toast as a network error.
                onError(null);
            }

            @Override
            public void onError(Throwable error) {
                // The application is used as the context, so the toast does not depend on the
                // fragment still being attached.
                Toast.makeText(BaseApplication.instance, R.string.sts_17009, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroyView();
    }
}
