/*
 * Robolectric tests of the dictionary search screen against the test server. Typed text fills the
 * plain results list, each advanced tab fills a list in its own child fragment, history appears
 * when the box is empty, and an expired trial blocks searching until a paid order is confirmed.
 * The tests act on views and, where a state is easier to reach directly, on the activity-scoped
 * SearchViewModel and DictMainViewModel or on the server. The helpers words, history and advList
 * read lists back from adapter data or child fragments. Every check after an action waits with
 * DictApp.waitUntil because results arrive asynchronously.
 */
package com.bravano.vvportal.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.adGD2A2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.EventBusReset;
import com.bravano.vvportal.ServerRule;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.DictMainViewModel;
import com.bravano.vvportal.dict.main.data.bean.SearchHistory;
import com.bravano.vvportal.dict.search.DictHistoryAdapter;
import com.bravano.vvportal.dict.search.SearchViewModel;
import com.bravano.vvportal.entity.PayEntity;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.network.NetworkUtils;
import com.bravano.vvportal.task.PayTask;
import com.google.gson.Gson;
import com.bravano.vvportal.dict.search.DictSearchAdapter;
import com.bravano.vvportal.dict.search.DictSearchFragment;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictSearchTest {
    /**
     * The same rules as the page tests: a reset event bus, the test server, and DictApp, created
     * fresh for each test.
     */
    @Rule public EventBusReset eventBusReset = new EventBusReset();
    @Rule public ServerRule serverRule = new ServerRule();
    @Rule public DictApp dictApp = new DictApp();

    @BeforeClass
    public static void dropEventBus() throws ReflectiveOperationException {
        DictApp.dropEventBus();
    }

    /**
     * Typing lists the words that begin with the text, 20 at a time, the typed part highlighted;
     * the search key opens the first.
     */
    @Test
    public void typingListsWordsAndSearchKeyOpensTheFirst() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictSearchFragment search = DictApp.shown(DictSearchFragment.class);
        EditText input = search.requireView().findViewById(R.id.et_dict_search);
        RecyclerView list = search.requireView().findViewById(R.id.rv_dict_search_normal);

        // "s" first brings a page of 20. Auto load-more on the list's refresh-layout parent adds
        // the rest, 28 in all, so the second page holds 8.
        input.setText("s");
        DictApp.waitUntil(() -> words(list).size() == 20);
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        DictApp.waitUntil(() -> words(list).size() > 20);
        assertEquals(28, words(list).size());
        // Changing the text replaces the list rather than extending it: "writ" gives exactly the
        // four words below, in this order.
        input.setText("writ");
        DictApp.waitUntil(() -> words(list).size() == 4);
        assertEquals(Arrays.asList("write", "written", "writing", "writer"), words(list));
        DictSearchItem first = ((DictSearchAdapter) list.getAdapter()).getItem(0);
        // Exactly one colour span covers the typed part, ending at 4, which is the length of
        // "writ".
        ForegroundColorSpan[] marks = first.getWordSpan().getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(4, first.getWordSpan().getSpanEnd(marks[0]));

        // The keyboard's search action opens the first result, so the page title becomes write.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DictApp.shown(DictInterpretFragment.class);
        TextView title = activity.findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals("write"));
    }

    /**
     * The advanced tabs search inflections and derivatives, phrases and example sentences containing
     * the text, the text highlighted in what each row shows.
     */
    @Test
    public void advancedTabsFindInflectionsPhrasesAndExamples() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictSearchFragment search = DictApp.shown(DictSearchFragment.class);
        // The advanced button switches the screen to the tabbed lists: tab 0 is inflections and
        // derivatives, tab 1 phrases, tab 2 examples.
        search.requireView().findViewById(R.id.btn_dict_search_adv).performClick();
        EditText input = search.requireView().findViewById(R.id.et_dict_search);
        input.setText("app");
        RecyclerView inflections = advList(search, 0);
        DictApp.waitUntil(() -> words(inflections).equals(Arrays.asList("apples", "happily", "happiness")));
        // In "happily" the text "app" starts at index 1, so the mark must start there.
        assertMarked(DictApp.row(inflections, 1), R.id.tv_search_result_word, "happily", 1);
        search.requireView().findViewById(R.id.tv_dict_search_phrase).performClick();
        RecyclerView phrases = advList(search, 1);
        DictApp.waitUntil(() -> words(phrases).equals(Arrays.asList("the apple of one's eye")));
        // "the apple" puts "app" at index 4.
        assertMarked(DictApp.row(phrases, 0), R.id.tv_search_result_word, "the apple of one's eye", 4);
        search.requireView().findViewById(R.id.tv_dict_search_example).performClick();
        RecyclerView examples = advList(search, 2);
        DictApp.waitUntil(() -> words(examples).equals(Arrays.asList("apple", "happy")));
        View example = DictApp.row(examples, 0);
        assertEquals("apple", ((TextView) example.findViewById(R.id.tv_search_result_word)).getText().toString());
        // The word column shows the entry word, while the sentence is marked at 11, where "apple"
        // begins in "She ate an apple.".
        assertMarked(example, R.id.tv_search_result_content, "She ate an apple. 她吃了一个苹果。", 11);
        DictApp.assertReadable(search.requireView().findViewById(R.id.group_dict_search_adv_tab),
                R.id.tv_dict_search_inflection, R.id.tv_dict_search_phrase, R.id.tv_dict_search_example);
    }

    /** The same search asked for again while it runs still brings its rows. */
    @Test
    public void theSameSearchAskedAgainWhileItRunsStillBringsItsRows() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictApp.shown(DictSearchFragment.class);
        // This is the activity-scoped instance. The two identical calls are made back to back, and
        // results for type 1 must still arrive non-empty.
        SearchViewModel model = new ViewModelProvider(activity).get(SearchViewModel.class);
        model.search("app", 1);
        model.search("app", 1);
        DictApp.waitUntil(() -> model.getResultsByType(1).getValue() != null && !model.getResultsByType(1).getValue().isEmpty());
    }

    /**
     * Words looked up are listed under the empty search box, newest first: a row opens its page
     * again (and moves up), its mark deletes it, and the footer clears the list.
     */
    @Test
    public void historyOpensDeletesAndClears() throws Exception {
        DictActivity activity = DictApp.start(serverRule.server);
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictSearchFragment search = DictApp.shown(DictSearchFragment.class);
        EditText input = search.requireView().findViewById(R.id.et_dict_search);
        RecyclerView list = search.requireView().findViewById(R.id.rv_dict_search_normal);
        // Each word is typed and its own result waited for at the top of a two-row list. Opening
        // it records it in history before the test returns to search.
        for (String word : new String[]{"cat", "dog"}) {
            input.setText(word);
            DictApp.waitUntil(() -> words(list).size() == 2 && words(list).get(0).equals(word));
            DictApp.row(list, 0).performClick();
            DictApp.shown(DictInterpretFragment.class);
            DictApp.back();
            DictApp.shown(DictSearchFragment.class);
        }
        // An empty box shows history instead of results, newest first, so dog comes before cat.
        input.getText().clear();
        RecyclerView history = search.requireView().findViewById(R.id.rv_dict_search_history);
        DictApp.waitUntil(() -> history(history).equals(Arrays.asList("dog", "cat")));
        // Row 1 is cat. Opening it again moves it to the top once back on search.
        DictApp.row(history, 1).performClick();
        TextView title = DictApp.shown(DictInterpretFragment.class).requireView().findViewById(R.id.tv_dict_interpret_title);
        DictApp.waitUntil(() -> title.getText().toString().equals("cat"));
        DictApp.back();
        DictApp.waitUntil(() -> history(history).equals(Arrays.asList("cat", "dog")));

        // Row 0 is now cat, so its mark leaves only dog.
        DictApp.row(history, 0).findViewById(R.id.iv_search_result_label).performClick();
        DictApp.waitUntil(() -> history(history).equals(Arrays.asList("dog")));
        // With one entry left, the clear footer is at position 1, directly after the last entry.
        DictApp.row(history, 1).findViewById(R.id.tv_dict_search_history_clear).performClick();
        DictApp.waitUntil(() -> search.requireView().findViewById(R.id.empty_history).getVisibility() == View.VISIBLE);
        SearchViewModel stored = new ViewModelProvider(activity).get(SearchViewModel.class);
        // Nulling the live value and reloading makes the final check read what storage holds, not
        // the list the screen already emptied.
        stored.getHistory().setValue(null);
        stored.reloadHistory();
        DictApp.waitUntil(() -> stored.getHistory().getValue() != null);
        assertTrue(stored.getHistory().getValue().isEmpty());
    }

    /**
     * With the free trial over and the dictionary not bought, typing finds nothing and the
     * purchase dialog opens; once an order for the dictionary is paid, the book reloads and
     * searching works.
     */
    @Test
    public void expiredTrialAsksToBuyAndPaymentUnlocksSearch() throws Exception {
        // The server reports first use as 31 days ago, set before the activity starts so that
        // startup already sees it.
        serverRule.server.setFirstUseDaysAgo(31);
        DictActivity activity = DictApp.start(serverRule.server);
        activity.findViewById(R.id.btn_search_dict).performClick();
        DictSearchFragment search = DictApp.shown(DictSearchFragment.class);
        EditText input = search.requireView().findViewById(R.id.et_dict_search);
        RecyclerView list = search.requireView().findViewById(R.id.rv_dict_search_normal);
        input.setText("cat");
        // The purchase dialog is found by its tag, and the list stays empty because no results are
        // shown.
        DictApp.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAG_PAY") instanceof PayDialogFragment);
        assertTrue(words(list).isEmpty());

        // The order is created directly through NetworkUtils rather than through the dialog. The
        // response text held in first is parsed, and its data object supplies the order number and
        // the fields PayEntity is built from.
        JSONObject order = new JSONObject(NetworkUtils.call("order/create", NetworkUtils.params("item_id", 105, "item_type", 1,
                "pay_type", 1, "price", 6800)).blockingGet().first).getJSONObject("data");
        // The order is marked paid on the server first, so that PayTask, run next with the same
        // order, finds it paid.
        serverRule.server.markPaid(order.getString("orderNo"));
        PayEntity paid = new Gson().fromJson(order.toString(), PayEntity.class);
        new PayTask(false, paid).execute();
        DictMainViewModel main = new ViewModelProvider(activity).get(DictMainViewModel.class);
        // The book becomes period-authorized once the payment is handled. After that, the new text
        // "cats" returns results.
        DictApp.waitUntil(() -> main.getBook().getValue().isPeriodAuthorized());
        input.setText("cats");
        DictApp.waitUntil(() -> words(list).equals(Arrays.asList("cats")));
    }

    private static List<String> history(RecyclerView list) {
        List<String> words = new ArrayList<>();
        // The adapter data holds entries only; the clear footer row is not part of it.
        for (SearchHistory item : ((DictHistoryAdapter) list.getAdapter()).getData()) words.add(item.getWordValue());
        return words;
    }

    private static RecyclerView advList(DictSearchFragment search, int tab) throws InterruptedException {
        // Each advanced tab's list sits in a child fragment tagged "f" plus the tab index. Both
        // the fragment and its view are waited for before the lookup.
        DictApp.waitUntil(() -> search.getChildFragmentManager().findFragmentByTag("f" + tab) != null
                && search.getChildFragmentManager().findFragmentByTag("f" + tab).getView() != null);
        return search.getChildFragmentManager().findFragmentByTag("f" + tab).requireView().findViewById(R.id.rv_dict_search_adv);
    }

    /** The row's text view shows the text with "app" (or "writ") marked at the position. */
    private static void assertMarked(View row, int id, String text, int at) {
        CharSequence shown = ((TextView) row.findViewById(id)).getText();
        assertEquals(text, shown.toString());
        // Exactly one colour span must exist over the whole text, and only its start is checked.
        ForegroundColorSpan[] marks = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(at, ((Spanned) shown).getSpanStart(marks[0]));
    }

    static List<String> words(RecyclerView list) {
        List<String> words = new ArrayList<>();
        // Words come from the adapter data, so the order checked is the adapter's order.
        for (DictSearchItem item : ((DictSearchAdapter) list.getAdapter()).getData()) words.add(item.getWordValue());
        return words;
    }
}
