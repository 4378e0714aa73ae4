/*
 * Shows the current user's profile and saves one edited field at a time. onCreateView wires three
 * buttons to picker dialogs, fills the fields from the application's current user and registers on
 * the default EventBus. Each picker answers with an event. Each handler drops events whose type is
 * not 1, turns the pick into a key and a value, and saveInfo posts them under this page's request
 * tag. On success the returned data becomes the stored user, the page redraws from it and the
 * listener hears two callbacks. onDestroyView unregisters and cancels requests under the tag.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.entity.GuestInfo;
import com.bravano.vvportal.fragment.dialog.DatePickEvent;
import com.bravano.vvportal.fragment.dialog.DatePickerDialog;
import com.bravano.vvportal.fragment.dialog.GenderEvent;
import com.bravano.vvportal.fragment.dialog.GenderPickerDialog;
import com.bravano.vvportal.fragment.dialog.ProvinceEvent;
import com.bravano.vvportal.fragment.dialog.ProvincePickerDialog;
import com.bravano.vvportal.listener.ActivityListener;
import com.bravano.vvportal.network.ApiResult;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.util.ClickGuard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The user's profile: name, account, mobile, gender, province and birthday. Gender, province and
 * birthday are picked in dialogs (type 1; other types belong to the baby pages) and saved on the
 * server ("user/update"), whose answer becomes the current user.
 */
public class EditInfoFragment extends BaseFragment {

    /** Pickers opened from this page carry this type. */
    private static final int TYPE_USER = 1;

    /**
     * After a successful save onUserInfoChanged and then onLogoRefresh are called, in that order;
     * onKickOut is called instead when the server answers with the kicked code.
     */
    public interface Listener {
        void onUserInfoChanged();

        void onLogoRefresh();

        void onKickOut();
    }

    /**
     * May stay null; a save then still updates this page, but nothing outside hears of it.
     */
    private Listener listener;
    /**
     * Gets onReturn when the title bar's return control is tapped; when null, that tap does
     * nothing.
     */
    private ActivityListener backListener;

    private ImageView avatarView;
    private TextView nameText, accountText, mobileText, genderText, provinceText, birthdayText;
    /**
     * Set in onCreateView and used by every save and by the cancel in onDestroyView.
     */
    private String requestTag;

    public static EditInfoFragment newInstance() {
        return new EditInfoFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBackListener(ActivityListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Nothing is taken from the context; both listeners come through the setters.
     */
    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_info, container, false);
        PopupFragmentTitle titleBar = view.findViewById(R.id.pft_edit_info);
        titleBar.setupTitle();
        titleBar.setTitle(R.string.edit_info_title);
        titleBar.setPTFReturnCallback(() -> {
            if (backListener != null) backListener.onReturn();
        });
        avatarView = view.findViewById(R.id.iv_edit_info_avatar);
        nameText = view.findViewById(R.id.tv_edit_info_name);
        accountText = view.findViewById(R.id.tv_edit_info_account);
        mobileText = view.findViewById(R.id.tv_edit_info_mobile);
        genderText = view.findViewById(R.id.tv_edit_info_gender);
        provinceText = view.findViewById(R.id.tv_edit_info_province);
        birthdayText = view.findViewById(R.id.tv_edit_info_birthday);
        // Every picker is created with type 1, which all three event handlers below require; the
        // strings are the dialogs' tags in the child fragment manager.
        view.findViewById(R.id.btn_edit_info_gender).setOnClickListener(v -> showPicker(GenderPickerDialog.newInstance(TYPE_USER), "DIALOG_GENDER"));
        view.findViewById(R.id.btn_edit_info_province).setOnClickListener(v -> showPicker(ProvincePickerDialog.newInstance(TYPE_USER), "DIALOG_PROVINCE"));
        view.findViewById(R.id.btn_edit_info_birthday).setOnClickListener(v -> showPicker(DatePickerDialog.newInstance(0, TYPE_USER), "DIALOG_DATE"));
        // The class name plus the creation time in milliseconds makes the tag unique to this view,
        // so onDestroyView cancels only this page's requests.
        requestTag = EditInfoFragment.class.getSimpleName() + System.currentTimeMillis();
        // Filled before registering for events, so the stored user shows at once.
        refreshInfo();
        // Paired with the unregister in onDestroyView; EventBus throws if the same object is
        // registered twice, so each view creation needs that unregister in between.
        EventBus.getDefault().register(this);
        // Consumes every touch, so none reach the page underneath.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    /**
     * ClickGuard.isFastClick reports a tap that came too soon after the last one; such a tap opens
     * nothing, which keeps a double tap from stacking two pickers.
     */
    private void showPicker(DialogFragment dialog, String tag) {
        if (ClickGuard.isFastClick()) return;
        dialog.show(getChildFragmentManager(), tag);
    }

    /**
     * Shows the current user again, for example after the account changed.
     */
    public void refreshInfo() {
        // Returns early when there is no user, or when nameText is null because the view has not
        // been built yet or onDestroyView has cleared it.
        GuestInfo user = BaseApplication.instance.getCurrentUser();
        if (user == null || nameText == null) return;
        user.loadAvatar(this, avatarView);
        nameText.setText(user.userName);
        accountText.setText(user.account);
        mobileText.setText(TextUtils.isEmpty(user.mobile) ? getString(R.string.edit_info_unbound) : user.mobile);
        // Gender 1 shows male and 2 shows female; any other value, such as 0, shows the unset
        // text.
        genderText.setText(user.gender == 1 ? R.string.gender_male : user.gender == 2 ? R.string.gender_female : R.string.edit_info_unset);
        String[] provinces = getResources().getStringArray(R.array.province);
        // provinceIndex is 1-based; 0 means not set.
        boolean hasProvince = user.provinceIndex > 0 && user.provinceIndex <= provinces.length;
        // For example, index 3 shows provinces[2]; 0, a negative index or one past the array's
        // length shows the unset text instead of throwing.
        provinceText.setText(hasProvince ? provinces[user.provinceIndex - 1] : getString(R.string.edit_info_unset));
        birthdayText.setText(TextUtils.isEmpty(user.birthday) ? getString(R.string.edit_info_unset) : user.birthday);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderPicked(GenderEvent event) {
        // Events from pickers of other types are ignored here.
        if (event.type != TYPE_USER) return;
        saveInfo("gender", String.valueOf(event.gender));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProvincePicked(ProvinceEvent event) {
        if (event.type != TYPE_USER) return;
        // The event carries the province name, so it is matched against the same array refreshInfo
        // reads, and the first match is saved 1-based (the third entry saves as 3); a name not in
        // the array saves nothing.
        String[] provinces = getResources().getStringArray(R.array.province);
        for (int i = 0; i < provinces.length; i++) {
            if (provinces[i].equals(event.province)) {
                saveInfo("province_index", String.valueOf(i + 1));
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatePickEvent event) {
        if (event.type != TYPE_USER) return;
        // The date is sent as a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens.
        saveInfo("birthday", DateFormat.format("yyyy-MM-dd", event.date).toString());
    }

    private void saveInfo(String key, String value) {
        NetworkUtils.send("user/update", NetworkUtils.params(key, value), requestTag, new PayCallback() {
            @Override
            public void onResponse(String response, Map<String, String> headers) {
                ApiResult result;
                JSONObject data;
                // Text that is not JSON leaves a default ApiResult and no data, so it can never
                // take the success branch and falls to the kicked check or the error toast.
                try {
                    JSONObject json = new JSONObject(response);
                    result = new ApiResult(json);
                    data = json.optJSONObject("data");
                } catch (JSONException e) {
                    result = new ApiResult();
                    data = null;
                }
                // Success needs both the success flag and a data object. The data is stored as the
                // current user before refreshInfo and the listener run, so both see the new
                // values.
                if (result.isSuccess() && data != null) {
                    BookInfoParser.saveUser(data);
                    refreshInfo();
                    if (listener != null) {
                        listener.onUserInfoChanged();
                        listener.onLogoRefresh();
                    }
                } else if (result.code == ApiResult.KICKED) {
                    if (listener != null) listener.onKickOut();
                } else {
                    // Any other answer shows the server's message, or the generic save-failure
                    // text when that message is empty.
                    showError(result.message);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A transport error carries no server message, so the generic text is shown.
                showError(null);
            }
        });
    }

    private void showError(String message) {
        Context context = getContext();
        // Without a context the fragment is detached, and the toast is skipped.
        if (context == null) return;
        Toast.makeText(context, TextUtils.isEmpty(message) ? getString(R.string.edit_info_save_fail) : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cancelling by tag stops saves still pending for this view; clearing nameText makes later
        // refreshInfo calls return at once.
        BaseApplication.instance.cancelRequestByTag(requestTag);
        nameText = null;
        birthdayText = null;
        super.onDestroyView();
    }
}
