/*
 * A dialog fragment that sends one activation request for a scanned url and turns the answer into
 * a broadcast or an error event. show adds it under a fixed tag and hide dismisses whatever sits
 * under that tag. onCreate sends the request under a tag that onSaveInstanceState keeps, and the
 * static SENT_TAGS set records the tags whose request is still out, so a recreated instance does
 * not send again. onDestroy cancels the request and forgets its tag unless the activity is only
 * changing configuration.
 */
package com.bravano.vvportal.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.event.QRErrEvent;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.BroadcastHelper;
import com.bravano.vvportal.util.FragmentHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shown while a scanned code is activated ("qr/activate"). The outcome goes to the shelf screen:
 * "qr_worker_success" with the entity (QR_ENTITY) and the course the code opens (QR_DATA), or
 * "qr_worker_fail" with the entity (its resultUrl the scanned url, for activating again) and the
 * server's code (QR_DATA); a request that fails posts QRErrEvent. The shelf screen hides this
 * dialog; an open detail page and the book-set shelf reload on the success too.
 */
public class QRActivateFragment extends BaseDialogFragment {
    private static final String TAG = "FRAG_QR_ACTIVATE";
    /**
     * Static, so it outlives each fragment instance within the process; the synchronized wrapper
     * makes each add, remove and contains atomic.
     */
    private static final Set<String> SENT_TAGS = Collections.synchronizedSet(new HashSet<String>());

    private String url;
    private boolean isUserId;
    private boolean isVirtual;
    private String requestTag;

    public static void show(FragmentManager fm, String url, boolean isUserId, boolean isVirtual) {
        // A second scan while a dialog is already added is dropped, so two activation requests
        // never run side by side from here.
        if (fm.findFragmentByTag(TAG) != null) return;
        QRActivateFragment fragment = new QRActivateFragment();
        Bundle args = new Bundle();
        args.putString("KEY_URL", url);
        args.putBoolean("KEY_IS_USER_ID", isUserId);
        args.putBoolean("KEY_IS_VIRTUAL", isVirtual);
        fragment.setArguments(args);
        // The add does not throw when the host's state is already saved; in that case it can be
        // lost.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void hide(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof QRActivateFragment) {
            ((QRActivateFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void initWithContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        Bundle args = requireArguments();
        url = args.getString("KEY_URL");
        isUserId = args.getBoolean("KEY_IS_USER_ID");
        isVirtual = args.getBoolean("KEY_IS_VIRTUAL");
        // First creation makes a new tag from the current millisecond count; a recreated instance
        // reuses the saved tag so it can match it in SENT_TAGS.
        requestTag = savedInstanceState != null ? savedInstanceState.getString("KEY_TAG") : String.valueOf(System.currentTimeMillis());
        // A recreated dialog still waits for the answer of the first request while it was not cancelled.
        if (savedInstanceState == null || !SENT_TAGS.contains(requestTag)) {
            SENT_TAGS.add(requestTag);
            // confirmed is always 0 here, and user_code is 1 only when the code was read as a user
            // id.
            NetworkUtils.send("qr/activate", NetworkUtils.params("url", url, "confirmed", 0, "user_code", isUserId ? 1 : 0),
                    requestTag, new QRActivateCallback(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelper.onCreateDialogView(this, false);
        View view = inflater.inflate(R.layout.fragment_qr_activate, container, false);
        TextView tvMsg = view.findViewById(R.id.tv_qr_activate_msg);
        tvMsg.setText(isUserId ? R.string.qr_activate_user : R.string.qr_activate_wip);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the recreated instance would get a null tag and send a second request.
        outState.putString("KEY_TAG", requestTag);
    }

    @Override
    public void onDestroy() {
        // A null activity or a real finish cancels the request and drops the tag; on rotation both
        // stay so the next instance just waits for the answer. After the process dies SENT_TAGS is
        // empty, so the restored tag is sent again.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            BaseApplication.instance.cancelRequestByTag(requestTag);
            SENT_TAGS.remove(requestTag);
        }
        super.onDestroy();
    }

    /** Runs on the single-thread executor (QRActivateCallback). */
    void parseResult(DbSession session, String response, Map<String, String> headers) {
        QrEntity entity = new QrEntity();
        entity.virtual = isVirtual;
        // The scanned url stays on a failure so the shelf can activate it again; a success
        // replaces it with the server's resultUrl, which optString turns into an empty string when
        // absent.
        entity.resultUrl = url;
        Intent intent;
        try {
            JSONObject json = new JSONObject(response);
            ApiResult result = new ApiResult(json);
            if (result.isSuccess()) {
                entity.success = true;
                entity.resultUrl = json.optString("resultUrl");
                intent = new Intent("qr_worker_success");
                JSONObject data = json.optJSONObject("data");
                // Without data the success still goes out, with no QR_DATA and the entity's type
                // left unset.
                if (data != null) {
                    CourseInfo course = new Gson().fromJson(data.toString(), CourseInfo.class);
                    entity.type = QrEntity.TYPE_COURSE;
                    entity.targetId = course.id;
                    entity.targetType = course.type;
                    entity.targetCompanyId = course.companyId;
                    entity.targetIdentifier = course.identifier;
                    intent.putExtra("QR_DATA", course);
                }
            } else {
                entity.code = result.code;
                entity.data = result.message;
                intent = new Intent("qr_worker_fail");
                intent.putExtra("QR_DATA", result.code);
            }
        } catch (Exception e) {
            // Any parse failure, malformed JSON included, posts QRErrEvent instead of broadcasting
            // anything.
            onActivateError();
            return;
        }
        // Both outcomes carry the entity.
        intent.putExtra("QR_ENTITY", entity);
        BroadcastHelper.send(intent);
    }

    void onActivateError() {
        EventBus.getDefault().post(new QRErrEvent(isVirtual));
    }
}
