/*
 * Robolectric tests that drive the dictionary screens from start to finish against the test
 * server. Each test starts the activity through DictApp and reaches an entry page by searching. It
 * then acts through view clicks and pager moves. Where the entry page's script would act, it calls
 * the WebView's JavaScript bridge object by reflection. The static helpers chain together: open
 * returns the interpret pager once its title shows the word, web returns the shown page's WebView
 * once data is loaded into it, and page passes a JSON string to a bridge method. Screen changes
 * and loads finish asynchronously, so every check after an action waits through DictApp.waitUntil.
 */
package com.bravano.vvportal.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bravano.adGD2A2.R;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.dict.fav.DictFavFavAdapter;
import com.bravano.vvportal.dict.fav.DictFavFragment;
import com.bravano.vvportal.dict.fav.detail.DictFavDetailFragment;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.DictMainFragment;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;
import com.bravano.vvportal.dict.report.DictReportFragment;
import com.bravano.vvportal.dict.search.DictSearchFragment;
import com.bravano.vvportal.fragment.dialog.AlertDialogFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictPageTest {
    /**
     * The rules give each test a reset event bus, the server passed to DictApp.start, and
     * DictApp's own setup. JUnit 4 builds a new test instance for each test, so none of them
     * carries over.
     */
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();
    @Rule public DictApp dictApp = new DictApp();

    /**
     * Static, so it runs once before any test of the class and before the per-test rules are
     * applied.
     */
    @BeforeClass
    public static void dropEventBus() throws ReflectiveOperationException {
        DictApp.dropEventBus();
    }

    /**
     * A word's page pages on through the dictionary, the title following; the favourite and
     * feedback buttons open their panels on the page; a cross-reference on the page jumps to its
     * word and back returns to the page it came from; feedback from the page opens the report.
     */
    @Test
    public void pagesPanelsAndCrossReferences() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        DictInterpretFragment pager = open(activity, "apple");
        TextView title = pager.requireView().findViewById(R.id.tv_dict_interpret_title);
        ViewPager2 pages = pager.requireView().findViewById(R.id.vp_interpret);
        // Page 1 of the pager is the entry after apple. The title is waited on instead of assumed,
        // and web is read only after it shows banana, so that currentPage returns the banana page.
        pages.setCurrentItem(1);
        DictApp.waitUntil(() -> title.getText().toString().equals("banana"));
        WebView banana = web(pager);

        // The favourite and feedback buttons act through the page's script. Robolectric's shadow
        // records the last JavaScript evaluated in the WebView, and each click must leave the
        // matching toggle call there.
        pager.requireView().findViewById(R.id.btn_dict_interpret_fav).performClick();
        DictApp.waitUntil(() -> "javascript:toggleFavoriteClick(1)".equals(shadowOf(banana).getLastEvaluatedJavascript()));
        pager.requireView().findViewById(R.id.btn_dict_interpret_feedback).performClick();
        DictApp.waitUntil(() -> "javascript:toggleAdviseClick(true)".equals(shadowOf(banana).getLastEvaluatedJavascript()));

        // A cross-reference is delivered the way the script sends it, with the target's id and
        // text, and the title must become the target's word.
        page(banana, "referenceEntryOrPhrase", "{\"refid\":\"e_fruit\",\"targetStr\":\"fruit\"}");
        DictApp.waitUntil(() -> title.getText().toString().equals("fruit"));
        // Back from the jumped-to word must restore banana and leave the pager on index 1, so the
        // jump does not reset the pager position.
        DictApp.back();
        DictApp.waitUntil(() -> title.getText().toString().equals("banana"));
        assertEquals(1, pages.getCurrentItem());

        // Reporting a node opens the report screen on top. The two backs then unwind the report
        // and then the entry pager, down to the search screen that opened it.
        page(banana, "clickNodeAdvise", "{\"node\":\"def\"}");
        DictApp.shown(DictReportFragment.class);
        DictApp.back();
        DictApp.shown(DictInterpretFragment.class);
        DictApp.back();
        DictApp.shown(DictSearchFragment.class);
    }

    /**
     * Favourites saved from pages are listed newest first, or by word; a row opens the favourites
     * pager at it; its delete mark removes it, and confirming the delete button clears the list.
     */
    @Test
    public void favouritesSavedFromPages() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        DictInterpretFragment pager = open(activity, "apple");
        // Apple is favourited on the first page and banana after moving to it, so the two saves
        // differ both in order and in word.
        page(web(pager), "clickNodeCollection", favourite("e_apple"));
        ((ViewPager2) pager.requireView().findViewById(R.id.vp_interpret)).setCurrentItem(1);
        TextView title = pager.requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals("banana"));
        // web is called again because the WebView fetched earlier belongs to the apple page.
        page(web(pager), "clickNodeCollection", favourite("e_banana"));
        // Two backs leave the entry pager and the search screen to reach the main screen, whose
        // favourites button is clicked next.
        DictApp.back();
        DictApp.back();
        DictApp.shown(DictMainFragment.class);

        activity.findViewById(R.id.btn_dict_fav).performClick();
        DictFavFragment favourites = DictApp.shown(DictFavFragment.class);
        RecyclerView list = listOf(favourites);
        // Banana was saved last, so it is listed first. The order button then switches the list to
        // alphabetical order.
        DictApp.waitUntil(() -> titles(list).equals(Arrays.asList("banana", "apple")));
        favourites.requireView().findViewById(R.id.btn_dict_fav_order).performClick();
        DictApp.waitUntil(() -> titles(list).equals(Arrays.asList("apple", "banana")));

        // After reordering, row 0 is apple, so the detail pager opens at position 0 of the two
        // favourites, shown as "1/2".
        DictApp.row(list, 0).findViewById(R.id.group_dict_fav_item).performClick();
        DictFavDetailFragment detail = DictApp.shown(DictFavDetailFragment.class);
        ViewPager2 detailPages = detail.requireView().findViewById(R.id.vp2_fav_detail);
        // ViewPager2's fragment adapter tags each page fragment "f" followed by its item id, so
        // waiting on that tag waits for the current page to be created.
        DictApp.waitUntil(() -> detail.getChildFragmentManager().findFragmentByTag("f" + detailPages.getCurrentItem()) != null);
        Fragment first = detail.getChildFragmentManager().findFragmentByTag("f0");
        assertEquals("1/2", ((TextView) first.requireView().findViewById(R.id.tv_dict_fav_detail_indicator)).getText().toString());
        // The entry HTML is loaded into the WebView that is the first child of the content
        // container.
        WebView shown = (WebView) ((android.view.ViewGroup) first.requireView().findViewById(R.id.container_dict_fav_content)).getChildAt(0);
        DictApp.waitUntil(() -> shadowOf(shown).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(shown).getLastLoadDataWithBaseURL().data;
        // The HTML itself is the failure message, so a failed check shows what was loaded.
        assertTrue(html, html.contains("<hw>apple</hw>") && html.contains("collection_const.css"));
        DictApp.back();

        DictApp.shown(DictFavFragment.class);
        // In word order row 1 is banana. Its delete mark removes it from the adapter data at once,
        // since the next check does not wait.
        DictApp.row(list, 1).findViewById(R.id.tv_dict_fav_item_del).performClick();
        assertEquals(Arrays.asList("apple"), titles(list));
        // The delete-all button asks for confirmation in a dialog tagged "ALERT_LOGOUT", and the
        // list empties only after its positive button is clicked.
        favourites.requireView().findViewById(R.id.btn_dict_fav_del).performClick();
        DictApp.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ALERT_LOGOUT") != null);
        AlertDialogFragment confirm = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALERT_LOGOUT");
        confirm.requireView().findViewById(R.id.btn_alert_dialog_positive).performClick();
        DictApp.waitUntil(() -> titles(list).isEmpty());
    }

    /** Searches the word and opens its page from the first result. */
    static DictInterpretFragment open(DictActivity activity, String word) throws Exception {
        // This relies on the first search result being the typed word itself; otherwise the title
        // wait does not pass.
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictSearchFragment search = DictApp.shown(DictSearchFragment.class);
        ((EditText) search.requireView().findViewById(R.id.et_dict_search)).setText(word);
        RecyclerView list = search.requireView().findViewById(R.id.rv_dict_search_normal);
        DictApp.row(list, 0).performClick();
        DictInterpretFragment pager = DictApp.shown(DictInterpretFragment.class);
        TextView title = pager.requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals(word));
        return pager;
    }

    /** The web view of the page shown, once its entry is loaded. */
    static WebView web(DictInterpretFragment pager) throws Exception {
        Fragment page = DictApp.currentPage(pager);
        // The cast expects the WebView as child 0 of the page's content container.
        WebView web = (WebView) ((android.view.ViewGroup) page.requireView().findViewById(R.id.container_dict_interpret_content)).getChildAt(0);
        // Waiting for loadDataWithBaseURL means the entry has been handed to the WebView, so later
        // bridge calls and shadow checks see the loaded page.
        DictApp.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return web;
    }

    /** What the page's script does: calls the app's "mainWebInterface". */
    static void page(WebView web, String method, String json) throws Exception {
        // getMethod finds only a public method taking one String. setAccessible is still set so
        // that invoke works when the bridge's class itself is not public. Exceptions thrown by the
        // bridge arrive wrapped in InvocationTargetException.
        Object bridge = shadowOf(web).getJavascriptInterface("mainWebInterface");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    /** The favourite node of an entry page, as its script sends it (a marked collection node). */
    private static String favourite(String entryId) {
        // The entry id is pasted into the JSON unescaped, so it must contain no quotes or
        // backslashes. The other parameters are sent empty, except the type, the collection id and
        // the tree.
        return "{\"modeName\":\"entryFavorite\",\"paramEId\":\"" + entryId + "\",\"paramType\":\"hw_type\",\"paramHwArr\":\"\","
                + "\"paramNameArr\":\"\",\"paramXmlPath\":\"\",\"paramTxt1\":\"\",\"paramTxt2\":\"\",\"paramTxt3\":\"\","
                + "\"prmCollectionId\":\"c1\",\"prmCollectionXmlTree\":\"<node state_value=\\\"1\\\"/>\"}";
    }

    private static RecyclerView listOf(DictFavFragment favourites) throws InterruptedException {
        // The favourites list lives in the first child page, tagged "f0". Both that fragment and
        // its view must exist before the RecyclerView can be looked up.
        DictApp.waitUntil(() -> favourites.getChildFragmentManager().findFragmentByTag("f0") != null
                && favourites.getChildFragmentManager().findFragmentByTag("f0").getView() != null);
        return favourites.getChildFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_dict_fav_content);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's data, not the laid-out rows, so the order checked is
        // the adapter's order whether or not the rows are bound.
        for (DictFavBean fav : ((DictFavFavAdapter) list.getAdapter()).getData()) titles.add(fav.getTitleSSB().toString());
        return titles;
    }
}
