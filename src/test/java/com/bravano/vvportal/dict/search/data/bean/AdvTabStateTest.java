/*
 * Plain JUnit tests of AdvTabState, whose toString serves as a searcher key, and of
 * SearchFinishEvent, which is built from a state and two flags.
 */
package com.bravano.vvportal.dict.search.data.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.dict.event.SearchFinishEvent;

import org.junit.Test;

public class AdvTabStateTest {

    @Test
    public void searcherKeySeparatesTabsButNotShowAll() {
        AdvTabState a = new AdvTabState();
        AdvTabState b = new AdvTabState();
        b.setType(AdvTabState.EXACT);
        // While showAll holds, the type does not enter the key; once showAll is false, different
        // types give different keys.
        assertEquals(a.toString(), b.toString());
        a.setShowAll(false);
        b.setShowAll(false);
        assertNotEquals(a.toString(), b.toString());
        // A fresh state is fuzzy.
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
        // The event copies the type when it is made, so a later change to the state does not reach
        // it.
        state.setType(AdvTabState.RELATED);
        assertEquals(AdvTabState.EXACT, tab.getType());
        assertFalse(tab.shouldFinish());
        assertTrue(tab.isNoMoreData());

        state.setShowAll(true);
        SearchFinishEvent all = new SearchFinishEvent(state, false, false);
        // With showAll set, the event's type is -1.
        assertEquals(-1, all.getType());
        assertTrue(all.shouldFinish());
        // A true first flag stops shouldFinish.
        assertFalse(new SearchFinishEvent(state, true, false).shouldFinish());
    }
}
