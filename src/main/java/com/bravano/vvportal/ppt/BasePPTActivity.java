package com.bravano.vvportal.ppt;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.bravano.vvportal.BaseActivity;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.card.CourseSelectPageFragment;
import com.bravano.vvportal.coursecard.CardViewState;
import com.bravano.vvportal.coursecard.data.model.CardItem;
import com.bravano.vvportal.coursedata.PPTViewModel;
import com.bravano.vvportal.coursedata.model.ppt.PPTPage;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.Chapter;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.record.ProgressRecordStore;

import java.util.List;

/**
 * Base of the slide (PPT) and study card screens. Reads the lesson from the intent extras that
 * the openers put (a1 start time in seconds, a3 unit, a4 page, a6 course id, a7 chapter, a8
 * background colour, a9 owner or course id text, a10 title, a12 favourites mode, a13 lesson slot,
 * a15 start position, a16 lesson group id, a17 slides), and has the shared PPTViewModel load the
 * course and the chapter's pages or cards.
 */
public abstract class BasePPTActivity extends BaseActivity {
    protected PPTViewModel viewModel;
    protected CourseInfo book;
    protected CourseContent sessionInfo;
    protected Chapter chapter;
    protected String startTime;
    protected String courseIdText;
    protected String courseTitle;
    protected int courseId;
    protected int unitId;
    protected int pageIndex;
    protected int lessonSlot;
    protected int groupId;
    protected int backgroundColor;
    protected boolean favMode;
    protected int currentIndex;
    protected int orientation;
    protected int revealX;
    protected int revealY;
    protected CardViewState viewState = CardViewState.SHOW_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = getIntent().getStringExtra("a1");
        unitId = getIntent().getIntExtra("a3", -1);
        pageIndex = getIntent().getIntExtra("a4", -1);
        courseId = getIntent().getIntExtra("a6", -1);
        chapter = (Chapter) getIntent().getSerializableExtra("a7");
        backgroundColor = getIntent().getIntExtra("a8", 0xFFFFFFFF);
        courseIdText = getIntent().getStringExtra("a9");
        courseTitle = getIntent().getStringExtra("a10");
        favMode = getIntent().getBooleanExtra("a12", false);
        lessonSlot = getIntent().getIntExtra("a13", -1);
        currentIndex = savedInstanceState != null ? savedInstanceState.getInt("a15") : getIntent().getIntExtra("a15", 0);
        groupId = getIntent().getIntExtra("a16", -1);
        orientation = getResources().getConfiguration().orientation;
        // The reveal starts from the lesson cover last measured on the card chooser.
        revealX = CourseSelectPageFragment.firstViewX;
        revealY = CourseSelectPageFragment.firstViewY;

        viewModel = new ViewModelProvider(this).get(PPTViewModel.class);
        viewModel.setSource(courseId, chapter, getIntent().getBooleanExtra("a17", false), favMode);
        viewModel.getPrepared().observe(this, this::onPrepared);
        viewModel.getPages().observe(this, this::onPagesLoaded);
        viewModel.getCards().observe(this, this::onCardListLoaded);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("a15", currentIndex);
    }

    /**
     * The course and its content are loaded; b tells whether the course was found.
     */
    protected void onPrepared(Boolean b) {
        book = viewModel.getCourse();
        sessionInfo = viewModel.getContent();
    }

    protected void onPagesLoaded(List<PPTPage> pages) {
    }

    protected void onCardListLoaded(List<CardItem> list) {
    }

    /**
     * Called before the screen closes: the chapter's record is written once more.
     */
    protected void onBeforeExit() {
        if (chapter != null && chapter.playRecord != null) {
            BaseApplication.instance.executor.execute(() -> ProgressRecordStore.save(chapter.playRecord));
        }
    }
}
