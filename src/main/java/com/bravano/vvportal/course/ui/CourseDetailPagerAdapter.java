/*
 * Pager adapter that makes one page per BookTemplate, in list order, with the template's title as
 * the tab title. Menu templates get a menu fragment, and exam menus also receive the media unit
 * list. Intro pages and intro links get an intro fragment built from their intro text and preview
 * flag. Every other template shows its raw content as an intro page in preview mode.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseFragmentStatePagerAdapter;
import com.bravano.vvportal.bean.template.BookTemplate;
import com.bravano.vvportal.bean.template.CourseIntroPageItem;
import com.bravano.vvportal.entity.CourseInfo;
import com.bravano.vvportal.multimedia.model.CourseContent;
import com.bravano.vvportal.multimedia.course.CourseUnit;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailPagerAdapter extends BaseFragmentStatePagerAdapter {
    private final List<BookTemplate> items;
    private final CourseInfo courseInfo;
    private final CourseContent listener;
    private final ArrayList<CourseUnit> mediaItems;

    public CourseDetailPagerAdapter(FragmentManager fm, List<BookTemplate> items, CourseInfo courseInfo, CourseContent listener, ArrayList<CourseUnit> mediaItems) {
        super(fm);
        this.items = items;
        this.courseInfo = courseInfo;
        this.listener = listener;
        this.mediaItems = mediaItems;
    }

    @Override
    public Fragment getItem(int i) {
        BookTemplate item = items.get(i);
        if (item.isMenu()) {
            // The exam check is nested under isMenu, so an exam template that is not a menu falls
            // through to the later branches.
            if (item.isExam()) {
                return CourseDetailMenuFragment.newExamInstance(courseInfo, listener, item, mediaItems);
            }
            return CourseDetailMenuFragment.newInstance(courseInfo, listener, item);
        } else if (item.isIntroPage() || item.isIntroLink()) {
            // Intro page and link templates must be CourseIntroPageItem instances; any other type
            // here throws ClassCastException.
            CourseIntroPageItem introPageItem = (CourseIntroPageItem) item;
            return CourseDetailIntroFragment.newInstance(introPageItem.getIntro(), item.preview);
        } else {
            return CourseDetailIntroFragment.newInstance(item.content, true);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BookTemplate item = items.get(position);
        return item.title;
    }
}
