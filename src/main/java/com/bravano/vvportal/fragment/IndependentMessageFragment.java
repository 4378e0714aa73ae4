/*
 * Lists the user's messages in a RecyclerView and marks each one read when it is tapped. onCreate
 * reads showAll and builds a request tag. onCreateView creates the adapter, registers on EventBus
 * and asks PayHelper to fetch type 83 messages. The result arrives as a GetMessageEvent on the
 * main thread, and the handler copies PayHelper's stored list into the adapter and shows the empty
 * or the failure text. A tap on an unread row marks it read locally, tells the server and
 * broadcasts the badge decrease. onDestroyView unregisters, cancels the tag and drops the adapter.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.remote.response.GetMessageEvent;
import com.bravano.vvportal.remote.response.PayHelper;
import com.bravano.vvportal.util.BroadcastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (type 83, the type the personal centre counts). showAll false lists the
 * unread ones only. Opening an unread message marks it read on the server and lowers the badge
 * ("decrease_msg_count").
 */
public class IndependentMessageFragment extends BaseFragment {

    private ActivityListener backListener;
    /**
     * Read from the arguments in onCreate; stays false when there are none.
     */
    private boolean showAll;
    /**
     * Null before onCreateView and after onDestroyView; the event handler checks this, so events
     * that arrive late are ignored.
     */
    private MessageAdapter adapter;
    private TextView emptyText;
    private String requestTag;

    /**
     * The flag travels in the arguments, so it survives recreation of the fragment.
     */
    public static IndependentMessageFragment newInstance(boolean showAll) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_SHOW_ALL", showAll);
        IndependentMessageFragment fragment = new IndependentMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) showAll = args.getBoolean("KEY_SHOW_ALL");
        // Built once per fragment instance from the class name and the current time, so cancelling
        // it touches only this page's requests.
        requestTag = IndependentMessageFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_independent_message, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_message);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.sts_15042);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        emptyText = view.findViewById(R.id.tv_message_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        // Registration comes before the request is made and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        requestMessages();
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    private void requestMessages() {
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        // Without a current user nothing is requested and the list stays empty.
        if (user == null) return;
        // The first flag is !showAll. The user's id and userType identify the account, and the tag
        // lets onDestroyView cancel the request. The other flags and the type 83 are fixed.
        PayHelper.startPay(!showAll, user.id, requestTag, true, 83, true, user.userType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        // Events for other message types, and events that arrive after the view is destroyed, are
        // dropped.
        if (event.messageType != 83 || adapter == null) return;
        if (event.success) {
            // The rows come from PayHelper's stored list, not from the event; after a failure,
            // rows already shown stay.
            adapter.setMessages(PayHelper.getMessages());
            emptyText.setText(R.string.message_empty);
        } else {
            emptyText.setText(R.string.message_load_fail);
        }
        // The text shows only when there are no rows, so after a failure with rows already listed
        // it stays hidden.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onMessageClick(PayHelper.Message message, int position) {
        // Called only for unread rows. The row is marked read and redrawn first, so its dot
        // disappears without waiting for the server.
        message.read = true;
        adapter.notifyItemChanged(position);
        // No tag and no callback are passed, so nothing here hears the outcome of this call.
        NetworkUtils.send("message/read", NetworkUtils.params("id", message.id), null, null);
        // One broadcast is sent for each message opened.
        BroadcastHelper.send(new Intent("decrease_msg_count"));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        BaseApplication.instance.cancelRequestByTag(requestTag);
        adapter = null;
        super.onDestroyView();
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        /**
         * Owned by the adapter; setMessages copies entries into it, so changes to PayHelper's list
         * show only after the next event.
         */
        private final List<PayHelper.Message> messages = new ArrayList<>();

        void setMessages(List<PayHelper.Message> list) {
            messages.clear();
            messages.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            PayHelper.Message message = messages.get(position);
            holder.title.setText(message.title);
            holder.content.setText(message.content);
            // Times are in seconds.
            holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.time * 1000L));
            holder.unread.setVisibility(message.read ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens rather than at bind time, since rows
                // may have moved; NO_POSITION or a row that is already read does nothing.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && !messages.get(pos).read) onMessageClick(messages.get(pos), pos);
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title, content, time;
        final View unread;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_title);
            content = itemView.findViewById(R.id.tv_message_content);
            time = itemView.findViewById(R.id.tv_message_time);
            unread = itemView.findViewById(R.id.v_message_unread);
        }
    }
}
