/*
 * Shows a dialog form in which the user picks one of three baby states and, depending on that
 * state, fills in nickname, weeks, sex, birthday, due date and two rare-disease checkboxes before
 * submitting them. onCreateView copies the application-wide BabyInfo or builds a default, binds
 * the views, registers on the EventBus and calls updateUi to push that copy into the widgets; from
 * then on the click handlers change the copy and the widgets together. The commit button routes by
 * state either to validation or straight to saveBabyInfo, which runs the network call on the
 * application's single-thread executor and reports the outcome by posting BabyInitEvent when
 * isInit is set, or BabyInfoChangeEvent when it is not. Picked dates come back as a DatePickEvent
 * on the main thread, and onDestroyView undoes the bus registration, the view bindings and any
 * pending submission.
 */
package com.bravano.vvportal.baby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.baby.model.BabyInfo;
import com.bravano.vvportal.baby.event.BabyInfoChangeEvent;
import com.bravano.vvportal.baby.event.BabyInitEvent;
import com.bravano.vvportal.baby.event.CloseErrAlertEvent;
import com.bravano.vvportal.baby.view.BabyStateView;
import com.bravano.vvportal.fragment.dialog.DatePickEvent;
import com.bravano.vvportal.fragment.dialog.DatePickerDialog;
import com.bravano.vvportal.datetime.DateFormats;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.util.ClickGuard;
import com.bravano.vvportal.util.FragmentHelper;
import com.bravano.vvportal.util.FragmentNavigator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyInitFragment extends BaseDialogFragment {

    /**
     * Tag used by both showDialog and dismissDialog to find the single instance in a
     * FragmentManager.
     */
    private static final String FRAG_BABY_DIALOG = "FRAG_BABY_DIALOG";
    private static final String KEY_IS_INIT = "KEY_IS_INIT";
    private static final String KEY_FROM_LOGIN = "KEY_FROM_LOGIN";

    /**
     * Chooses the commit button text, whether the return button shows, the flag passed to
     * FragmentHelper, and which event type saveBabyInfo and postInitEvent post.
     */
    private boolean isInit;
    /**
     * Only read when it is copied into BabyInitEvent, on both success and failure.
     */
    private boolean fromLogin;

    @BindView(R.id.bsv_born)
    BabyStateView bsvBorn;
    @BindView(R.id.bsv_pregnant)
    BabyStateView bsvPregnant;
    @BindView(R.id.bsv_prepare)
    BabyStateView bsvPrepare;

    /**
     * Shown only in state 3 (born); cgPregnant is shown only in state 2, and in state 1 both are
     * hidden.
     */
    @BindView(R.id.cg_baby_init_born)
    View cgBorn;
    @BindView(R.id.cg_baby_init_pregnant)
    View cgPregnant;

    @BindView(R.id.tv_baby_init_nick_name)
    TextView tvLabelNickname;
    @BindView(R.id.et_baby_init_nick_name)
    EditText etNickname;

    @BindView(R.id.et_baby_init_due_date)
    TextView tvDueDate;

    @BindView(R.id.tv_baby_init_sex)
    TextView tvLabelSex;
    @BindView(R.id.iv_baby_init_radio_boy)
    ImageView ivBoy;
    @BindView(R.id.iv_baby_init_radio_girl)
    ImageView ivGirl;

    @BindView(R.id.et_baby_init_weeks)
    EditText etWeeks;
    @BindView(R.id.tv_baby_init_weeks)
    TextView tvLabelWeeks;

    @BindView(R.id.tv_baby_init_birthday)
    TextView tvLabelBirthday;
    @BindView(R.id.et_baby_init_birthday)
    TextView tvBirthday;

    @BindView(R.id.tv_baby_init_rare_disease)
    TextView tvLabelRare;
    @BindView(R.id.iv_baby_init_rare_1)
    ImageView ivRare1;
    @BindView(R.id.iv_baby_init_rare_2)
    ImageView ivRare2;

    @BindView(R.id.btn_baby_init)
    TextView btnCommit;
    @BindView(R.id.btn_baby_return)
    View btnReturn;

    /**
     * Filled by the view binding from R.color.red2 and used by buildLabel to mark required labels.
     */
    @BindColor(R.color.red2)
    int redColor;
    private Unbinder unbinder;
    /**
     * Holds pending submissions; disposed in onDestroyView and renewed in onCreateView.
     */
    private CompositeDisposable submissions = new CompositeDisposable();
    /**
     * Set to null in onDetach, and background callbacks check for null before using it.
     */
    private BaseActivity activity;
    /**
     * Working copy that every handler edits in place and saveBabyInfo submits; this class never
     * writes it back to BaseApplication.instance.babyInfo.
     */
    private BabyInfo babyInfo;

    /**
     * The flags travel in the arguments bundle, so onCreate can read them back after the framework
     * recreates the fragment.
     */
    public static BabyInitFragment newInstance(boolean isInit, boolean fromLogin) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_INIT, isInit);
        args.putBoolean(KEY_FROM_LOGIN, fromLogin);
        BabyInitFragment fragment = new BabyInitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void showDialog(FragmentManager fm, boolean isInit, boolean fromLogin) {
        // If a dialog with the tag already exists, nothing happens, so the flags from a second
        // call are dropped while the first dialog is showing.
        BabyInitFragment fragment = (BabyInitFragment) fm.findFragmentByTag(FRAG_BABY_DIALOG);

        if (fragment == null) {
            fragment = BabyInitFragment.newInstance(isInit, fromLogin);
            fragment.show(fm, FRAG_BABY_DIALOG);
        }
    }

    public static void dismissDialog(FragmentManager fm) {
        BabyInitFragment fragment = (BabyInitFragment) fm.findFragmentByTag(FRAG_BABY_DIALOG);

        if (fragment != null) {
            FragmentTransaction transaction = FragmentNavigator.beginTransaction(fm);
            transaction.remove(fragment);
            // Uses commitAllowingStateLoss, so removal does not throw when the host has already
            // saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sets all three check marks, then derives babyInfo.state, with born taking precedence over
     * pregnant. For example, (false, true, false) gives state 2 and shows only cgPregnant, while
     * all false falls through to state 1 with both groups hidden.
     */
    private void setStateChecked(boolean born, boolean pregnant, boolean prepare) {
        bsvBorn.setChecked(born);
        bsvPregnant.setChecked(pregnant);
        bsvPrepare.setChecked(prepare);

        if (born) {
            babyInfo.state = 3;
            cgBorn.setVisibility(View.VISIBLE);
            cgPregnant.setVisibility(View.GONE);
            return;
        }

        if (pregnant) {
            babyInfo.state = 2;
            cgBorn.setVisibility(View.GONE);
            cgPregnant.setVisibility(View.VISIBLE);
            return;
        }

        babyInfo.state = 1;
        cgPregnant.setVisibility(View.GONE);
        cgBorn.setVisibility(View.GONE);
    }

    private void selectBoy() {
        ivBoy.setImageResource(R.mipmap.ic_baby_radio);
        ivGirl.setImageResource(R.mipmap.ic_baby_radio_def);
        // Sex code 1 is a boy and 2 a girl; selectGirl writes 2.
        babyInfo.sex = 1;
    }

    private void selectGirl() {
        ivBoy.setImageResource(R.mipmap.ic_baby_radio_def);
        ivGirl.setImageResource(R.mipmap.ic_baby_radio);
        babyInfo.sex = 2;
    }

    /**
     * Resets only the two images and leaves babyInfo.sex as it is.
     */
    private void clearGender() {
        ivBoy.setImageResource(R.mipmap.ic_baby_radio_def);
        ivGirl.setImageResource(R.mipmap.ic_baby_radio_def);
    }

    private void setRare1Checked() {
        ivRare1.setImageResource(R.mipmap.ic_baby_check);
    }

    private void setRare1Unchecked() {
        ivRare1.setImageResource(R.mipmap.ic_baby_check_def);
    }

    private void setRare2Checked() {
        ivRare2.setImageResource(R.mipmap.ic_baby_check);
    }

    private void setRare2Unchecked() {
        ivRare2.setImageResource(R.mipmap.ic_baby_check_def);
    }

    /**
     * Expects epoch milliseconds, so callers first check the value against the -1 "unset" marker.
     */
    private void setDateText(long date, TextView textView) {
        Date dateToShow = new Date(date);
        textView.setText(DateFormats.getDateFormat().format(dateToShow));
    }

    /**
     * Pushes babyInfo into the widgets. A field still at -1 or empty is skipped, so its widget
     * keeps the layout default.
     */
    private void updateUi() {
        if (!isInit) {
            btnCommit.setText(R.string.baby_init_btn_change);
            btnReturn.setVisibility(View.VISIBLE);
            // Only in edit mode can the user close the form without submitting.
            btnReturn.setOnClickListener(v -> {
                dismiss();
            });
        } else {
            btnCommit.setText(R.string.baby_init_btn);
            btnReturn.setVisibility(View.GONE);
        }

        setLabelTexts();

        if (babyInfo.dueDate != -1) {
            setDateText(babyInfo.dueDate, tvDueDate);
        }

        if (babyInfo.birthday != -1) {
            setDateText(babyInfo.birthday, tvBirthday);
        }

        if (!TextUtils.isEmpty(babyInfo.nickname)) {
            etNickname.setText(babyInfo.nickname);
        }

        if (babyInfo.weeks != -1) {
            etWeeks.setText(String.valueOf(babyInfo.weeks));
        }

        if (babyInfo.sex != -1) {
            // Any sex other than -1 that isGirl rejects is drawn as boy.
            if (babyInfo.isGirl()) {
                selectGirl();
            } else {
                selectBoy();
            }
        } else {
            clearGender();
        }

        if (babyInfo.isRare1()) {
            setRare1Checked();
        } else {
            setRare1Unchecked();
        }

        if (babyInfo.isRare2()) {
            setRare2Checked();
        } else {
            setRare2Unchecked();
        }

        // Normalises the state. An unknown value, such as 0, is shown as "prepare" and stored as
        // 1, so onCommitClick always finds 1, 2 or 3 afterwards.
        switch (babyInfo.state) {
            case 3:
                setStateChecked(true, false, false);
                babyInfo.state = 3;
                break;
            case 2:
                setStateChecked(false, true, false);
                babyInfo.state = 2;
                break;
            default:
                setStateChecked(false, false, true);
                babyInfo.state = 1;
                break;
        }

        // Gives each state view the same code that setStateChecked and onBornClick pair it with.
        bsvBorn.setState(3);
        bsvPregnant.setState(2);
        bsvPrepare.setState(1);
    }

    private void restoreInfo(Bundle savedInstanceState) {
        // A clone is edited instead of the shared application object, so abandoning the dialog
        // leaves the cache untouched; a null cache or a null clone falls back to a fresh default.
        BabyInfo cache = BaseApplication.instance.babyInfo;

        if (cache == null) {
            createDefaultInfo();
        } else {
            babyInfo = (BabyInfo) cache.clone();
            if (babyInfo == null) {
                createDefaultInfo();
            }
        }

    }

    private void createDefaultInfo() {
        // Default built for the current user's id, with placeholder values for everything else.
        babyInfo = new BabyInfo(
                BaseApplication.instance.getCurrentUser().id,
                1,
                -1L,
                -1,
                -1,
                -1L,
                "",
                "",
                null,
                null
        );
    }

    @Override
    protected void initWithContext(Context context) {
        // The cast requires the host activity to be a BaseActivity; showInfoError, saveBabyInfo
        // and hideKeyboard depend on this reference.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isInit = bundle.getBoolean(KEY_IS_INIT, false);
            fromLogin = bundle.getBoolean(KEY_FROM_LOGIN, false);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes !isInit, so the flag is true only when editing existing data.
        FragmentHelper.onCreateDialogView(this, !isInit);

        // Must come before updateUi, which dereferences babyInfo throughout.
        restoreInfo(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_baby_init, container, false);

        unbinder = ButterKnife.bind(this, view);

        // A disposed CompositeDisposable disposes anything added to it at once, so after a view
        // teardown a fresh one is needed, or new submissions would be cancelled immediately.
        if (submissions.isDisposed()) {
            submissions = new CompositeDisposable();
        }

        // This registration is undone in onDestroyView; events posted before this point are not received.
        EventBus.getDefault().register(this);

        // touching outside the inputs hides the keyboard
        view.setOnTouchListener((v, event) -> {
            hideKeyboard();
            // Returning true consumes the touch on the root view.
            return true;
        });

        updateUi();

        return view;
    }

    /**
     * Removes the child fragment tagged TAG_ERR if one is present and does nothing otherwise; runs
     * on the main thread because of the subscription's thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeErrAlert(CloseErrAlertEvent event) {
        FragmentManager fm = getChildFragmentManager();
        Fragment err = fm.findFragmentByTag("TAG_ERR");
        if (err != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(err);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @OnClick({
            R.id.bsv_born,
            R.id.bsv_pregnant,
            R.id.bsv_prepare,
    })
    public void onBornClick(View view) {
        // setStateChecked is called only when the tapped state differs from the current one, so
        // repeated taps change nothing.
        switch (view.getId()) {
            case R.id.bsv_born:
                if (babyInfo.state != 3) {
                    setStateChecked(true, false, false);
                }
                break;
            case R.id.bsv_pregnant:
                if (babyInfo.state != 2) {
                    setStateChecked(false, true, false);
                }
                break;
            case R.id.bsv_prepare:
                if (babyInfo.state != 1) {
                    setStateChecked(false, false, true);
                }
                break;
        }
    }


    /**
     * The radio image and its text label both route here.
     */
    @OnClick({R.id.iv_baby_init_radio_boy, R.id.tv_baby_init_radio_boy})
    public void onBoyClick() {
        if (!babyInfo.isBoy()) {
            selectBoy();
        }
    }

    @OnClick({R.id.iv_baby_init_radio_girl, R.id.tv_baby_init_radio_girl})
    public void onGirlClick() {
        if (!babyInfo.isGirl()) {
            selectGirl();
        }
    }

    @OnClick({R.id.iv_baby_init_rare_1, R.id.tv_baby_init_rare_1})
    public void onRare1Click() {
        // Image and model flag are toggled together, so the check mark always matches what gets
        // submitted.
        if (babyInfo.isRare1()) {
            setRare1Unchecked();
            babyInfo.clearRare1();
        } else {
            setRare1Checked();
            babyInfo.setRare1();
        }
    }

    @OnClick({R.id.iv_baby_init_rare_2, R.id.tv_baby_init_rare_2})
    public void onRare2Click() {
        if (babyInfo.isRare2()) {
            setRare2Unchecked();
            babyInfo.clearRare2();
        } else {
            setRare2Checked();
            babyInfo.setRare2();
        }
    }

    @OnClick({R.id.et_baby_init_due_date, R.id.et_baby_init_birthday})
    public void onDateLabelClick(View view) {
        // The picker opens on the stored date, or on the current time when the field is still -1.
        // Type 3 means due date and 2 means birthday; onDatePicked uses the same codes to decide
        // which field the result goes to.
        int type = -1;
        long dateSelected = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.et_baby_init_due_date:
                type = 3;
                if (babyInfo.dueDate != -1) {
                    dateSelected = babyInfo.dueDate;
                }
                break;
            case R.id.et_baby_init_birthday:
                type = 2;
                if (babyInfo.birthday != -1) {
                    dateSelected = babyInfo.birthday;
                }
                break;
        }

        if (type != -1) {
            DatePickerDialog dlg = DatePickerDialog.newInstance(dateSelected, type);
            dlg.show(getChildFragmentManager(), "DATE_PICKER");
        }
    }

    /**
     * Uses the event's type code to pick the field; a type other than 2 or 3 is ignored. For
     * example, type 2 with a date stores its millisecond value in babyInfo.birthday and shows it
     * in tvBirthday.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatePickEvent event) {
        if (event.type == 3) {
            babyInfo.dueDate = event.date.getTime();
            setDateText(babyInfo.dueDate, tvDueDate);
        } else if (event.type == 2) {
            babyInfo.birthday = event.date.getTime();
            setDateText(babyInfo.birthday, tvBirthday);
        }
    }

    @OnClick(R.id.btn_baby_init)
    public void onCommitClick() {
        // State 3 goes through full validation, while states 2 and 1 submit without field checks;
        // any other state does nothing.
        switch (babyInfo.state) {
            case 3:
                validateForm();
                break;
            case 2:
                submitWeeksOnly();
                break;
            case 1:
                saveBabyInfo();
                break;
        }
    }

    /**
     * Checks nickname, weeks, sex and birthday in that order, and the first failure shows a toast
     * and stops. Earlier values are already written into babyInfo by then, so nickname "Mia" with
     * empty weeks stores "Mia" and then shows the error.
     */
    private void validateForm() {
        String nickname = etNickname.getText().toString();

        if (TextUtils.isEmpty(nickname)) {
            showInfoError();
            return;
        } else {
            babyInfo.nickname = nickname;
        }

        String weeks = etWeeks.getText().toString();

        if (TextUtils.isEmpty(weeks)) {
            showInfoError();
            return;
        } else {
            int w = Integer.parseInt(weeks);
            babyInfo.weeks = w;
        }

        if (!babyInfo.isBoy() && !babyInfo.isGirl()) {
            showInfoError();
            return;
        }

        // The birthday is set only through onDatePicked, so this fails until a date has been
        // picked.
        if (babyInfo.birthday == -1) {
            showInfoError();
            return;
        }

        saveBabyInfo();
    }

    private void submitWeeksOnly() {
        saveBabyInfo();
    }

    private void showInfoError() {
        activity.showToast(R.string.baby_info_err);
    }

    private void saveBabyInfo() {
        // When offline, only the network error is shown and no event is posted.
        if (NetworkUtils.isNetworkAvailable()) {
            // The current container is captured, so the task adds to the one that existed at
            // submission time even if onCreateView swaps the field in later.
            CompositeDisposable pending = submissions;
            BaseApplication.instance.singleThreadExecutor.execute(() -> {
                try {
                    pending.add(NetworkUtils.submitBabyInfo(
                            babyInfo
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(pair -> {
                        // Result code 1 counts as success; any other code, or an error, leads to
                        // postInitEvent.
                        int resultCode = BookInfoParser.parseResultCode(pair.first, pair.second);
                        if (resultCode == 1) {
                            if (isInit) {
                                // The success event is posted straight from the background
                                // callback, while the failure paths below go through
                                // runOnUiThread.
                                EventBus.getDefault().post(new BabyInitEvent(true, fromLogin));
                            } else {
                                EventBus.getDefault().post(new BabyInfoChangeEvent(true));
                            }
                        } else {
                            // activity is null once onDetach has run, and then no failure event is
                            // posted.
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    postInitEvent();
                                });
                            }
                        }
                    }, throwable -> {
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                ErrorLogger.log(throwable);
                                postInitEvent();
                            });
                        }
                    }));
                } catch (Exception e) {
                    // Covers exceptions thrown while building or subscribing to the request; the
                    // failure event is posted from the executor thread.
                    ErrorLogger.log(e);
                    postInitEvent();
                }
            });
        } else {
            activity.showNetworkError();
        }
    }

    /**
     * Posts the failure form of whichever event the current mode uses, with the success flag
     * false.
     */
    private void postInitEvent() {
        if (isInit) {
            EventBus.getDefault().post(new BabyInitEvent(false, fromLogin));
        } else {
            EventBus.getDefault().post(new BabyInfoChangeEvent(false));
        }
    }

    /**
     * Marks the nickname, sex, weeks and birthday labels as required; the rare-disease label is
     * left plain.
     */
    private void setLabelTexts() {
        SpannableString snNickName = buildLabel(getString(R.string.baby_init_nickname_label));
        tvLabelNickname.setText(snNickName);

        SpannableString snSex = buildLabel(getString(R.string.baby_init_sex_label));
        tvLabelSex.setText(snSex);

        SpannableString snWeeks = buildLabel(getString(R.string.baby_init_weeks_label));
        tvLabelWeeks.setText(snWeeks);

        SpannableString snBirthday = buildLabel(getString(R.string.baby_init_birthday_label));
        tvLabelBirthday.setText(snBirthday);
    }

    // colours the first character (the required-field mark) red
    private SpannableString buildLabel(String labelText) {
        SpannableString sn = new SpannableString(labelText);
        // The span covers index 0 to 1, so every label string passed in must be non-empty.
        sn.setSpan(new ForegroundColorSpan(redColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sn;
    }

    private void hideKeyboard() {
        ClickGuard.hideSoftInput((Activity) activity);
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels subscriptions still in flight, so their callbacks do not run against
        // an unbound view.
        submissions.dispose();

        // Unregisters before unbinding, so a bus event cannot arrive and touch views that are
        // already null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the background callbacks in saveBabyInfo can see that the fragment is gone.
        activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHelper.onDestroyDialogView(getDialog());
    }
}
