/*
 * onCreateView builds a titled list and starts one RxJava chain: the period-set request is parsed
 * into ClassroomInfo objects, subscribed on the io scheduler and delivered on the main thread. On
 * delivery the list is replaced and the adapter is refreshed. Any failure, whether from the
 * request or from parsing, ends in one error toast. The Disposable is kept so that onDestroyView
 * can stop the chain.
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
import com.bravano.vvportal.entity.ClassroomInfo;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.RequestWorker;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The personal centre's "my classrooms": the classrooms whose period sets the user has, as the
 * server lists them (RequestWorker.getPeriodSets), by name.
 */
public class ClassroomFragment extends BaseFragment {

    /**
     * The adapter holds this same list object, so the list is changed in place and the adapter is
     * then notified, rather than being replaced.
     */
    private final List<ClassroomInfo> classrooms = new ArrayList<>();
    private ClassroomAdapter adapter;
    private Disposable request;

    public static ClassroomFragment newInstance() {
        return new ClassroomFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_list, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_nav_list);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.my_classroom);
        titleBar.setPTFReturnCallback(this::goBack);
        RecyclerView recyclerView = view.findViewById(R.id.rv_nav_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ClassroomAdapter(classrooms);
        recyclerView.setAdapter(adapter);
        // A new chain starts with each view creation; request is reassigned, so onDestroyView
        // disposes only the latest chain.
        request = RequestWorker.getPeriodSets().map(this::parseClassrooms)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    classrooms.clear();
                    classrooms.addAll(list);
                    adapter.notifyDataSetChanged();
                }, error -> Toast.makeText(BaseApplication.instance, R.string.sts_17009, Toast.LENGTH_SHORT).show());
        // Touches stop here and do not reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    /** The period sets of the answer, each read as a classroom (its id and name). */
    private List<ClassroomInfo> parseClassrooms(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (!BookInfoParser.readResult(json).isSuccess()) {
            // A non-success result becomes an exception carrying the server's msg, so it reaches
            // the same error toast as a network failure.
            throw new IllegalStateException(json.optString("msg"));
        }
        // Expects data.sets to be an array. A missing data object or sets array throws
        // JSONException inside map, which also ends in the toast.
        return BookInfoParser.GSON.fromJson(json.getJSONObject("data").getJSONArray("sets").toString(),
                new TypeToken<List<ClassroomInfo>>() {
                }.getType());
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the subscriber from touching the list or the adapter after the view is
        // gone.
        request.dispose();
        super.onDestroyView();
    }
}
