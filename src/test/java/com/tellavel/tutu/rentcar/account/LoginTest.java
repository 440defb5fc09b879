/*
 * Drives the login screen under Robolectric against TestBackend. Most tests create a user, type
 * credentials or deliver a WeChat reply, then check the next started screen, the stored token and
 * password hash, the push alias, and whether the user is still anonymous after a failure.
 * typeAndLogin fills both fields, clicks login and returns without waiting, so callers wait on the
 * result themselves. pushAlias reads JPushInterface's static alias field by reflection.
 * TestBackend.waitFor polls the asynchronous results before the assertions run.
 */
package com.tellavel.tutu.rentcar.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.fragment.MainFragment;
import com.tellavel.tutu.rentcar.ui.fragment.MineFragment;
import com.tellavel.tutu.rentcar.ui.fragment.MsgFragment;
import com.tellavel.tutu.rentcar.ui.fragment.OrderFragment;
import com.tellavel.tutu.rentcar.utils.ShareData;
import com.tellavel.tutu.rentcar.utils.WXUtils;
import com.tellavel.tutu.rentcar.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import tutu.backend.Backend;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02 password login (with J40, the push alias, and the main screen's tabs), J03 direct login, J04 WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Obtains the backend before any activity is built in a test.
        TestBackend.get();
    }

    /**
     * Builds a fresh LoginActivity, fills the phone and password fields and clicks login. It
     * returns at once, and the click's outcome may come later.
     */
    private static LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static String pushAlias() throws Exception {
        // The alias is private and static, so reflection is used to read it, and get(null) needs
        // no instance.
        java.lang.reflect.Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        return (String) alias.get(null);
    }

    @Test
    public void passwordLoginOpensMainAndSetsThePushAlias() throws Exception {
        // newUser returns the created record, and its id must later match both the token's user id
        // and the push alias.
        String id = TestBackend.newUser("13811110001", "100.00").get("id").getAsString();
        LoginActivity login = typeAndLogin("13811110001", TestBackend.PASSWORD);
        assertEquals(MainActivity.class.getName(), TestBackend.next().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(id, TYToken.Companion.load().getUser_id());
        // The app keeps the md5 of the password under the "password" key, not the typed text.
        assertEquals(TestBackend.md5(TestBackend.PASSWORD), ShareData.getShareStringData("password"));
        // The alias is set asynchronously, so the check is polled. Reflection errors are rethrown
        // as IllegalStateException so that they end the wait with a failure.
        TestBackend.waitFor(() -> {
            try {
                return id.equals(pushAlias());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The main screen's four tabs each open their page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};
        Class<?>[] pages = {MainFragment.class, OrderFragment.class, MsgFragment.class, MineFragment.class};
        // Tabs are clicked from main_tab4 down to main_tab1, so each page is reached by switching
        // from another tab. For example, MainFragment is checked last, right after MsgFragment was
        // shown.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            // The condition is already true, so this serves only to let the click's fragment
            // change settle before the fragments are inspected.
            TestBackend.waitFor(() -> true);
            boolean shown = false;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A fragment counts only if it is of the expected class and also visible. A hidden
                // instance of that class does not count.
                shown |= pages[i].isInstance(f) && f.isVisible();
            }
            assertTrue(pages[i].getSimpleName() + " shown", shown);
        }
    }

    @Test
    public void wrongPasswordStaysWithTheServerMessage() {
        TestBackend.newUser("13811110009", "100.00");
        LoginActivity login = typeAndLogin("13811110009", "wrong-password");
        // The toast carries the server's message and arrives after the request completes, so the
        // test waits for it before checking that no screen was started.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorPageInPlaceOfTheAnswerLeavesTheLoginScreenOpen() throws Exception {
        TestBackend.newUser("13811110003", "100.00");
        // While the block runs, the token endpoint answers with an HTML gateway page instead of
        // JSON. The login must fail and leave no session behind.
        TestBackend.swapped("common/user/token", c -> new Backend.Raw("text/html", "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8)), () -> {
            LoginActivity login = typeAndLogin("13811110003", TestBackend.PASSWORD);
            // Waits until a dialog has been shown and dismissed, and only then asserts that no
            // screen opened.
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(TYUser.Companion.isAnonymous());
        });
    }

    @Test
    public void emptyPasswordToastsAndStays() {
        // This number was never created in the backend, and the expected toast is the app's own
        // input_psw_account text.
        LoginActivity login = typeAndLogin("13811110002", "");
        TestBackend.waitForToast(login.getString(R.string.input_psw_account));
        // Checks the application's started-activity queue, so a start from any context would be
        // seen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(TYUser.Companion.isAnonymous());
    }

    @Test
    public void directLoginEntersMainAnonymously() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Direct login skips credentials and goes straight to MainActivity with no user.
        login.findViewById(R.id.text_login_direct_login).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.next().getComponent().getClassName());
        assertTrue(TYUser.Companion.isAnonymous());
    }

    @Test
    public void weChatReplyLogsInAsANewWeChatUser() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Builds the SendAuth.Resp that WeChat would return, with an auth code and the state from
        // WXUtils, and packs it into a Bundle as WXEntryActivity's extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-0004";
        resp.state = WXUtils.INSTANCE.getState();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        // WXEntryActivity forwards the code to LoginActivity under the WX_CODE extra and finishes.
        // The forwarded intent is then handed to the already running login screen through
        // newIntent.
        Intent toLogin = TestBackend.next();
        assertTrue(entry.isFinishing());
        assertEquals("wx-auth-0004", toLogin.getStringExtra(LoginActivity.CONSTANTS.INSTANCE.getWX_CODE()));
        login.newIntent(toLogin);
        assertEquals(MainActivity.class.getName(), TestBackend.next().getComponent().getClassName());
        String userId = TYToken.Companion.load().getUser_id();
        // The backend's record for the logged-in id has the openid "wx_" plus the code, so
        // wx-auth-0004 becomes wx_wx-auth-0004.
        assertEquals("wx_wx-auth-0004", TestBackend.get().users.get(userId).get("openid").getAsString());
    }
}
