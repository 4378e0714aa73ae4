package com.bravano.vvportal.course;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.AppStart;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.ClassroomChooseFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.network.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** A course that several of the user's period sets hold: starting to study asks in which one, and the course opens there. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomChooseTest extends CourseTestBase {

    /** The bought course's page, studied: the classroom choice it asks for. */
    private FragmentManager showChooser() throws Exception {
        startStore(true);
        buyCourse();
        // the reader is a member of the classroom (joined from its QR link, as ClassroomRegTest does): its period set holds the course too
        NetworkUtils.call("classroom/join", NetworkUtils.params("classroom_id", 601, "user_id", BaseApplication.instance.getCurrentUser().id,
                "student_number", "2023001", "student_name", "小明")).blockingGet();
        openCourse();
        tap(detail().btnRight);
        FragmentManager fm = store.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE") != null && fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE").getView() != null);
        return fm;
    }

    @Test
    public void aPickedClassroomOpensTheCourseThere() throws Exception {
        FragmentManager fm = showChooser();
        View chooser = layout(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE").getView());
        // nothing picked yet: choosing does nothing
        tap(chooser.findViewById(R.id.btn_classroom_choose_action));
        assertNotNull(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE"));
        RecyclerView rooms = chooser.findViewById(R.id.rv_classroom_choose);
        assertEquals("口语班", text(rooms.getChildAt(0), R.id.tv_classroom_holder));
        assertEquals("三年级二班", text(rooms.getChildAt(1), R.id.tv_classroom_holder));
        tap(rooms.getChildAt(1));
        tap(chooser.findViewById(R.id.btn_classroom_choose_action));
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE"));
        Fragment content = null;
        for (Fragment f : fm.getFragments()) if (f instanceof CourseContentFragment) content = f;
        assertNotNull(content);
        assertEquals(702, content.getArguments().getInt("2"));
    }

    /** The store brought back after its process was ended comes back without the choice, whose list went with the process. */
    @Test
    public void aChoiceRestoredInANewProcessIsClosed() throws Exception {
        showChooser();
        Bundle state = new Bundle();
        AppStart.screen.pause().stop().saveInstanceState(state).destroy();
        Field data = ClassroomChooseFragment.class.getDeclaredField("chooseData");
        data.setAccessible(true);
        data.set(null, null);
        BookStoreActivity restored = Robolectric.buildActivity(BookStoreActivity.class, store.getIntent()).setup(state).get();
        settle();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("FRAG_CLASSROOM_CHOOSE"));
    }
}
