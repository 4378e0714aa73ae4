/*
 * onCreate reads the category and company ids, their identifiers and the name from the arguments.
 * onCreateView then builds a titled list, asks the server once for the category's books and fills
 * the list from the answer. Each row shows a book's name, and a tap passes the tapped Book to the
 * listener set through setListener, if there is one. Requests carry a per-instance tag, which
 * onDestroyView cancels.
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
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.listener.OnBookClickListener;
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
 * The books of one category, as the server lists them ("category/books"), under the category's
 * name. A tap hands the book to the listener.
 */
public class CategoryFragment extends BaseFragment {

    private OnBookClickListener listener;
    private int categoryId;
    private String categoryIdf;
    private int companyId;
    private String companyIdf;
    private String name;
    private String requestTag;
    private BaseQuickAdapter<Book, BaseViewHolder> adapter;

    /**
     * All five values go into the arguments so that onCreate can read them back after the fragment
     * is recreated.
     */
    public static CategoryFragment newInstance(int categoryId, String categoryIdf, int companyId, String companyIdf, String name) {
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("category_idf", categoryIdf);
        args.putInt("company_id", companyId);
        args.putString("company_idf", companyIdf);
        args.putString("name", name);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so newInstance is
        // the way to create it.
        Bundle args = requireArguments();
        categoryId = args.getInt("category_id");
        categoryIdf = args.getString("category_idf");
        companyId = args.getInt("company_id");
        companyIdf = args.getString("company_idf");
        name = args.getString("name");
        // The tag joins the class name and the creation time in milliseconds, so instances created
        // at different moments get different tags.
        requestTag = CategoryFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_list, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_nav_list);
        titleBar.setupTitle();
        titleBar.setTitle(name);
        titleBar.setPTFReturnCallback(this::goBack);
        RecyclerView recyclerView = view.findViewById(R.id.rv_nav_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseQuickAdapter<Book, BaseViewHolder>(R.layout.holder_item_list) {
            @Override
            protected void convert(BaseViewHolder helper, Book item) {
                helper.setText(R.id.tv_item_list_title, item.name);
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            if (listener != null) listener.onBookClick(adapter.getItem(position));
        });
        recyclerView.setAdapter(adapter);
        // The request is sent each time the view is created, so returning to this page asks the
        // server again.
        requestBooks();
        // Touches stop here and do not reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void requestBooks() {
        NetworkUtils.send("category/books", NetworkUtils.params("category_id", categoryId, "identifier", categoryIdf,
                "company_id", companyId, "company_identifier", companyIdf), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                try {
                    JSONObject json = new JSONObject(response);
                    // On a success result, the data array replaces the list's rows and the method
                    // returns. A missing array throws JSONException, which is logged and then
                    // handled like a failed result.
                    if (BookInfoParser.readResult(json).isSuccess()) {
                        adapter.setNewData(BookInfoParser.GSON.fromJson(json.getJSONArray("data").toString(),
                                new TypeToken<List<Book>>() {
                                }.getType()));
                        return;
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                // A failed result and an unparsable answer both end in the same toast as a network
                // error, passing a null throwable.
                onError(null);
            }

            @Override
            public void onError(Throwable error) {
                // The toast uses the application context rather than this fragment's context.
                Toast.makeText(BaseApplication.instance, R.string.sts_17009, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels this page's request by its tag when the view is destroyed.
        BaseApplication.instance.cancelRequestByTag(requestTag);
        super.onDestroyView();
    }
}
