package com.bravano.vvportal.dict.search.data.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.dict.content.bean.IndexBean;
import com.bravano.vvportal.dict.event.SearchFinishEvent;

import org.junit.Test;

public class AdvTabStateTest {

    @Test
    public void newStateShowsAllWithPanelHidden() {
        AdvTabState state = new AdvTabState();
        assertTrue(state.isShowAll());
        assertTrue(state.isAdvHidden());
        state.setShowAll(false);
        assertFalse(state.isAdvHidden());
    }

    @Test
    public void searcherKeySeparatesTabsButNotShowAll() {
        AdvTabState a = new AdvTabState();
        AdvTabState b = new AdvTabState();
        b.setType(AdvTabState.EXACT);
        assertEquals(a.toString(), b.toString());
        a.setShowAll(false);
        b.setShowAll(false);
        assertNotEquals(a.toString(), b.toString());
        assertTrue(a.isFuzzy() && !a.isExact() && !a.isRelated());
        b.setType(AdvTabState.RELATED);
        assertTrue(b.isRelated() && !b.isExact());
    }

    @Test
    public void finishEventKeepsTheStateItWasMadeWith() {
        AdvTabState state = new AdvTabState();
        state.setShowAll(false);
        state.setType(AdvTabState.EXACT);
        SearchFinishEvent tab = new SearchFinishEvent(state, false, true);
        state.setType(AdvTabState.RELATED);
        assertEquals(AdvTabState.EXACT, tab.getType());
        assertFalse(tab.shouldFinish());
        assertTrue(tab.isNoMoreData());

        state.setShowAll(true);
        SearchFinishEvent all = new SearchFinishEvent(state, false, false);
        assertEquals(-1, all.getType());
        assertTrue(all.shouldFinish());
        assertFalse(new SearchFinishEvent(state, true, false).shouldFinish());
    }

    @Test
    public void resultKindFollowsIndexType() {
        DictSearchItem inflection = new DictSearchItem(1, "[]", "went", "past", IndexBean.IndexType.INFLECTION, 2, 3, "r", "p");
        DictSearchItem derived = new DictSearchItem(1, "[]", "goer", "", IndexBean.IndexType.DERIVATIVE, 2, 3, "r", "p");
        DictSearchItem headword = new DictSearchItem(1, "[]", "go", "", IndexBean.IndexType.HW, 2, 3, "r", "p");
        assertTrue(inflection.isInflection() && !inflection.isDerived());
        assertTrue(derived.isDerived() && !derived.isInflection());
        assertFalse(headword.isInflection() || headword.isDerived());
    }
}
