package com.bravano.vvportal.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.dict.fav.DictFavFragment;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.DictMainFragment;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.report.DictReportFragment;
import com.bravano.vvportal.dict.search.SearchViewModel;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.widget.tagcloud.TagCloudView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictHomeTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();
    @Rule public DictApp dictApp = new DictApp();

    @BeforeClass
    public static void dropEventBus() throws ReflectiveOperationException {
        DictApp.dropEventBus();
    }

    /**
     * The dictionary is fetched from the server on first start and its hot words fill the cloud;
     * "换一批" draws another batch; tapping a word opens its page and records it in the history.
     */
    @Test
    public void hotWordsOpenTheirPage() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOADING"));
        TagCloudView cloud = activity.findViewById(R.id.tag_cloud_dict);
        List<String> batch = tags(cloud);
        assertEquals(20, batch.size());
        activity.findViewById(R.id.btn_hotword_change).performClick();
        DictApp.waitUntil(() -> !tags(cloud).equals(batch));

        TextView tag = (TextView) cloud.getChildAt(3);
        String word = tag.getText().toString();
        tag.performClick();
        DictInterpretFragment page = DictApp.shown(DictInterpretFragment.class);
        TextView title = page.requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals(word));
        FrameLayout web = DictApp.currentPage(page).requireView().findViewById(R.id.container_dict_interpret_content);
        String html = shadowOf((WebView) web.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<hw>" + word + "</hw>") && html.contains("main_const.css"));

        SearchViewModel search = new ViewModelProvider(activity).get(SearchViewModel.class);
        DictApp.waitUntil(() -> search.getHistory().getValue() != null && !search.getHistory().getValue().isEmpty());
        SearchHistory recorded = search.getHistory().getValue().get(0);
        assertEquals(word, recorded.getWordValue());
    }

    /** The side menu opens the history and favourites tabs, the personal centre and the report page. */
    @Test
    public void sideMenuOpensItsPages() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_dict_main);
        activity.findViewById(R.id.btn_dict_menu).performClick();
        DictApp.waitUntil(() -> drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.btn_dict_his).performClick();
        DictFavFragment lists = DictApp.shown(DictFavFragment.class);
        assertEquals(1, ((ViewPager2) lists.requireView().findViewById(R.id.vp2_dict_fav)).getCurrentItem());
        DictApp.waitUntil(() -> !drawer.isDrawerOpen(Gravity.END));
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_fav).performClick();
        lists = DictApp.shown(DictFavFragment.class);
        assertEquals(0, ((ViewPager2) lists.requireView().findViewById(R.id.vp2_dict_fav)).getCurrentItem());
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_personal).performClick();
        DictApp.shown(PersonalFragment.class);
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_report).performClick();
        DictApp.shown(DictReportFragment.class);
    }

    private static List<String> tags(TagCloudView cloud) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < cloud.getChildCount(); i++) tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
        return tags;
    }
}
