/*
 * Takes the last op, the course card and three visibility flags as arguments. It shows and marks
 * the buttons from them when its view is built, and closes itself after any choice or after
 * cancel. It keeps no state beyond its arguments, so a recreated dialog comes back the same way.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.classroom.data.entity.CourseCard;
import com.bravano.vvportal.event.FavSelectActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks what to open of a card course when it offers more than one: the saved cards (1), the exam
 * (2) or the quiz (3), as BookStoreActivity.onFavSelectAction opens them. Only the offered ones are
 * shown, the one chosen last time (op) is marked, and the choice is posted as FavSelectActionEvent.
 */
public class CourseFavSelectFragment extends BaseDialogFragment {
    @BindView(R.id.btn_fav_select_invite)
    View btnInvite;
    @BindView(R.id.btn_fav_select_pay)
    View btnPay;
    @BindView(R.id.btn_fav_select_card)
    View btnCard;

    private Unbinder unbinder;
    /**
     * Set in onCreate and read in onCreateView, so the marking reflects the op passed to
     * newInstance.
     */
    private int op;
    private CourseCard courseCard;

    public static CourseFavSelectFragment newInstance(int op, CourseCard courseCard, boolean inviteCode, boolean pay, boolean card) {
        Bundle args = new Bundle();
        // Keys "1" to "5" must match what onCreate and onCreateView read: the op, the card, then
        // the invite, pay and card flags, in that order.
        args.putInt("1", op);
        args.putSerializable("2", courseCard);
        args.putBoolean("3", inviteCode);
        args.putBoolean("4", pay);
        args.putBoolean("5", card);
        CourseFavSelectFragment fragment = new CourseFavSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWithContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment applies its style when it builds the dialog,
        // which happens after this.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        op = getArguments().getInt("1");
        courseCard = (CourseCard) getArguments().getSerializable("2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_fav_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // A false or missing flag hides its button, so with every flag false only cancel is left
        // to press.
        btnInvite.setVisibility(args.getBoolean("3") ? View.VISIBLE : View.GONE);
        btnPay.setVisibility(args.getBoolean("4") ? View.VISIBLE : View.GONE);
        btnCard.setVisibility(args.getBoolean("5") ? View.VISIBLE : View.GONE);
        // At most one button is marked, since op holds one value. For example, op 2 selects only
        // btnPay, and 0 or any value outside 1 to 3 marks none.
        btnInvite.setSelected(op == 1);
        btnPay.setSelected(op == 2);
        btnCard.setSelected(op == 3);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    private void choose(int action) {
        // The choice is posted before the dialog closes, together with the card from the
        // arguments, which tells the receiver which course the choice concerns.
        EventBus.getDefault().post(new FavSelectActionEvent(action, courseCard));
        dismiss();
    }

    @OnClick(R.id.btn_fav_select_invite)
    public void onInviteClick() {
        choose(1);
    }

    @OnClick(R.id.btn_fav_select_pay)
    public void onPayClick() {
        choose(2);
    }

    @OnClick(R.id.btn_fav_select_card)
    public void onCardClick() {
        choose(3);
    }

    @OnClick(R.id.btn_fav_select_cancel)
    public void onCancelClick() {
        // Cancel posts no event, so nothing is opened.
        dismiss();
    }
}
