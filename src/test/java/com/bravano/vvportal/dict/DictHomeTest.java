package com.bravano.vvportal.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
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

/**
 * Native graphics let the drawing that DictApp.waitUntil does on every frame (which moves the
 * drawer) and the colour checks run on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictHomeTest {
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();
    @Rule public DictApp dictApp = new DictApp();

    /**
     * Static and run once per class, so a default bus left by an earlier test class is gone before
     * the app installs its own.
     */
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
        // Once the hot words are shown, no loading fragment may remain.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAG_LOADING"));
        TagCloudView cloud = activity.findViewById(R.id.tag_cloud_dict);
        List<String> batch = tags(cloud);
        // The first batch fills the cloud with 20 words, so index 3 below always exists.
        assertEquals(20, batch.size());
        activity.findViewById(R.id.btn_hotword_change).performClick();
        // The change button passes only once the cloud's texts differ from the saved batch; an
        // equal batch keeps the loop going until the 10 s limit.
        DictApp.waitUntil(() -> !tags(cloud).equals(batch));

        TextView tag = (TextView) cloud.getChildAt(3);
        String word = tag.getText().toString();
        tag.performClick();
        DictInterpretFragment page = DictApp.shown(DictInterpretFragment.class);
        TextView title = page.requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals(word));
        FrameLayout web = DictApp.currentPage(page).requireView().findViewById(R.id.container_dict_interpret_content);
        // The entry's WebView is the container's first child; the Robolectric shadow keeps the
        // HTML of its last loadDataWithBaseURL call.
        String html = shadowOf((WebView) web.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        // Passing the html as the message shows the whole page when the check fails.
        assertTrue(html, html.contains("<hw>" + word + "</hw>") && html.contains("main_const.css"));

        // Taken from the activity's ViewModelStore, so any fragment scoped to the activity gets
        // this same instance.
        SearchViewModel search = new ViewModelProvider(activity).get(SearchViewModel.class);
        DictApp.waitUntil(() -> search.getHistory().getValue() != null && !search.getHistory().getValue().isEmpty());
        // Entry 0 is taken to be the word just tapped.
        SearchHistory recorded = search.getHistory().getValue().get(0);
        assertEquals(word, recorded.getWordValue());
    }

    /**
     * The side menu opens the history tab (whose rows open their word again), the favourites tab,
     * the personal centre and the report page.
     */
    @Test
    public void sideMenuOpensItsPages() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        TextView tag = (TextView) ((TagCloudView) activity.findViewById(R.id.tag_cloud_dict)).getChildAt(0);
        String word = tag.getText().toString();
        // Opening a word and going back leaves exactly this word in the history that the history
        // tab lists below.
        tag.performClick();
        DictApp.shown(DictInterpretFragment.class);
        DictApp.back();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_dict_main);
        activity.findViewById(R.id.btn_dict_menu).performClick();
        DictApp.waitUntil(() -> drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.btn_dict_his).performClick();
        DictFavFragment lists = DictApp.shown(DictFavFragment.class);
        // The history button opens the lists on page 1; the favourites button opens them on page
        // 0, as checked further down.
        assertEquals(1, ((ViewPager2) lists.requireView().findViewById(R.id.vp2_dict_fav)).getCurrentItem());
        DictApp.assertReadable(lists.requireView().findViewById(R.id.group_dict_search_fav_tab), R.id.tv_dict_fav_fav, R.id.tv_dict_fav_his);
        DictApp.waitUntil(() -> !drawer.isDrawerOpen(Gravity.END));
        // ViewPager2's adapter tags each page "f" plus its item id, which here is position 1, the
        // history page.
        DictApp.waitUntil(() -> lists.getChildFragmentManager().findFragmentByTag("f1") != null);
        RecyclerView history = lists.getChildFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.rv_dict_fav_content);
        View row = DictApp.row(history, 0);
        assertEquals(word, ((TextView) row.findViewById(R.id.tv_dict_fav_item_content1)).getText().toString());
        row.findViewById(R.id.group_dict_fav_item).performClick();
        TextView title = DictApp.shown(DictInterpretFragment.class).requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals(word));
        // Two steps back: first off the interpretation page, then off the lists page, to reach the
        // main fragment.
        DictApp.back();
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_fav).performClick();
        assertEquals(0, ((ViewPager2) DictApp.shown(DictFavFragment.class).requireView().findViewById(R.id.vp2_dict_fav)).getCurrentItem());
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_personal).performClick();
        DictApp.shown(PersonalFragment.class);
        DictApp.back();
        DictApp.shown(DictMainFragment.class);
        activity.findViewById(R.id.btn_dict_report).performClick();
        DictApp.shown(DictReportFragment.class);
    }

    /**
     * Builds a fresh list on each call, so the batch saved earlier keeps its contents while the
     * cloud refills.
     */
    private static List<String> tags(TagCloudView cloud) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < cloud.getChildCount(); i++) tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
        return tags;
    }
}
