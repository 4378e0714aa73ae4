/*
 * Feeds WeChat answers straight into WXEntryActivity.onResp and records which login or share event
 * each one posts, using a subscriber on the default EventBus. Every test starts the app, registers
 * the subscriber, hands over answers one at a time, and then checks the events by their position
 * in the list.
 */
package com.bravano.adGD2A2.wxapi;

import static org.junit.Assert.*;

import com.bravano.vvportal.AppTestBase;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.event.ThirdLoginFailEvent;
import com.bravano.vvportal.share.ShareFailEvent;
import com.bravano.vvportal.share.ShareSuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What WeChat answers to the app: a sign-in's code or a share's result. WeChat's SDK does not run
 * on the JVM (its auth request fails verification), so the answers are handed to the screen that
 * receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatResultTest extends AppTestBase {

    /**
     * Collects the three event kinds in arrival order; the list is synchronized so that a post
     * made on another thread can add to it while the test reads it.
     */
    public static class Heard {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(ThirdLoginFailEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(ShareSuccessEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(ShareFailEvent e) {
            events.add(e);
        }
    }

    static Heard listen() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        return heard;
    }

    /**
     * The activity is only built, not created, so onResp runs on it without the screen's own
     * onCreate; the returned instance lets a test check whether it finished.
     */
    static WXEntryActivity answer(BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        entry.onResp(resp);
        return entry;
    }

    /** An auth answer as WeChat's SendAuth.Resp carries it (that class fails verification here). */
    static BaseResp auth(int errCode) {
        // An anonymous subclass reports COMMAND_SENDAUTH as its type, which marks it as a sign-in
        // answer, and its checkArgs accepts it unconditionally.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_SENDAUTH;
            }

            @Override
            public boolean checkArgs() {
                return true;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void aRefusedOrCancelledSignInFails() throws Exception {
        // Starting the app first gives the entry screen a running application and a current user,
        // which the last assertion reads.
        startApp();
        Heard heard = listen();
        WXEntryActivity entry = answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED));
        // A denied sign-in closes the entry screen at once.
        assertTrue(entry.isFinishing());
        answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL));
        // Denied and cancelled end alike: one ThirdLoginFailEvent each, and the user is still a
        // guest afterwards.
        assertEquals(2, heard.events.size());
        assertTrue(heard.events.get(0) instanceof ThirdLoginFailEvent);
        assertTrue(heard.events.get(1) instanceof ThirdLoginFailEvent);
        assertTrue(BaseApplication.instance.getCurrentUser().isGuest());
    }

    @Test
    public void aShareIsToldDoneOrFailed() throws Exception {
        startApp();
        Heard heard = listen();
        // Share answers use the SDK's own SendMessageToWX.Resp, and only errCode differs: ERR_OK
        // gives a success and ERR_USER_CANCEL a failure.
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        answer(done);
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        assertEquals(2, heard.events.size());
        assertTrue(heard.events.get(0) instanceof ShareSuccessEvent);
        assertTrue(heard.events.get(1) instanceof ShareFailEvent);
    }
}
