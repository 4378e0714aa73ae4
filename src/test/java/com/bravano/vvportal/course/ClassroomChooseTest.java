package com.bravano.vvportal.course;

import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.course.ui.ClassroomChooseFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.network.BookInfoParser;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.lesson.event.AddCourseContentEvent;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseParser;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course's classrooms to study it in (the user's period sets that hold it): one picked, the course opens there. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomChooseTest extends CourseTestBase {

    @Test
    public void aPickedClassroomOpensTheCourseThere() throws Exception {
        startStore(true);
        buyCourse();
        // the course as its detail page has it
        BookDetail detail = BookInfoParser.parseBookDetail(NetworkUtils.call("book/detail", NetworkUtils.params("book_id", COURSE)).blockingGet().first);
        AddCourseContentEvent open = new AddCourseContentEvent(detail.info, detail.courseContent, null, -1, -1, -1);
        // the period sets as the app reads them (on a worker: they go to the classroom database too)
        open.classroomList = Single.fromCallable(() -> ResponseParser.parsePeriodSets(RequestWorker.getPeriodSets().blockingGet()).first)
                .subscribeOn(Schedulers.io()).blockingGet();
        FragmentManager fm = store.getSupportFragmentManager();
        ClassroomChooseFragment.showFragment(fm, open);
        fm.executePendingTransactions();
        View chooser = layout(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE").getView());
        // nothing picked yet: choosing does nothing
        tap(chooser.findViewById(R.id.btn_classroom_choose_action));
        assertNotNull(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE"));
        RecyclerView rooms = chooser.findViewById(R.id.rv_classroom_choose);
        assertEquals("口语班", text(rooms.getChildAt(0), R.id.tv_classroom_holder));
        tap(rooms.getChildAt(0));
        tap(chooser.findViewById(R.id.btn_classroom_choose_action));
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_CLASSROOM_CHOOSE"));
        Fragment content = null;
        for (Fragment f : fm.getFragments()) if (f instanceof CourseContentFragment) content = f;
        assertNotNull(content);
        assertEquals(701, content.getArguments().getInt("2"));
    }
}
