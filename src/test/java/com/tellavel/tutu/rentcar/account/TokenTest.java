/*
 * Tests token expiry and refresh by shortening lifetimes through system properties. setUp sets
 * tutu.token.seconds to 0, so access tokens issued during a test are already expired, and some
 * tests also set tutu.refresh.seconds to 0 for refresh tokens. tearDown clears both. Each test
 * then triggers an authenticated call and checks one outcome: the app refreshes and retries, logs
 * out to the login screen, or passes the failure to the waiting callback.
 */
package com.tellavel.tutu.rentcar.account;

import android.widget.EditText;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.IResultListener;
import com.tellavel.tutu.rentcar.data.api.TuYueAPI;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.UserInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tutu.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J07: an expired token (918) is refreshed and the call repeated; a refresh token no longer valid (919) logs out. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Before
    public void setUp() {
        TestBackend.get();
        // Zero-second access tokens send the first authenticated call after login down the
        // expired-token path.
        System.setProperty("tutu.token.seconds", "0");
    }

    @After
    public void tearDown() {
        // Both properties are cleared so that the short lifetimes do not reach later tests.
        System.clearProperty("tutu.token.seconds");
        System.clearProperty("tutu.refresh.seconds");
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() throws Exception {
        TestBackend.newUser("13811110020", "100.00");
        // The token from logIn is kept to show that a different one is stored after the refresh.
        String old = TestBackend.logIn("13811110020", TestBackend.PASSWORD).getToken();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.user_name);
        // The user's name appearing shows that the repeated call succeeded after the refresh.
        TestBackend.waitFor(() -> name.getText().toString().equals("用户0020"));
        assertNotEquals(old, TYToken.Companion.load().getToken());
    }

    @Test
    public void invalidRefreshTokenOpensTheLoginScreen() throws Exception {
        // Refresh tokens also expire at once, so the refresh itself is refused and the app logs
        // out.
        System.setProperty("tutu.refresh.seconds", "0");
        TestBackend.newUser("13811110021", "100.00");
        TestBackend.logIn("13811110021", TestBackend.PASSWORD);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Opening UserInfoActivity triggers the call. The app then starts LoginActivity, drops the
        // user and finishes the info screen.
        assertEquals(LoginActivity.class.getName(), TestBackend.next().getComponent().getClassName());
        assertTrue(TYUser.Companion.isAnonymous());
        assertTrue(info.isFinishing());
    }

    @Test
    public void userWithNoCacheIsFetchedWithNoFalseError() throws Exception {
        TestBackend.logInNewUser("100.00");
        List<String> told = new ArrayList<>();
        // With true and no cached user, load has to fetch from the server. An error reported
        // alongside done would show up in told.
        TYUser.Companion.load(true, new IResultListener() {
            @Override
            public void done(Object... result) {
                told.add("done");
            }

            @Override
            public void error(String msg) {
                told.add("error");
            }
        });
        TestBackend.waitFor(() -> told.contains("done"));
        // Exactly one callback, done, is expected.
        assertEquals(Collections.singletonList("done"), told);
    }

    /** Posts for the user's own data through the app's API and waits for the call to fail; its message. */
    private static String failure() {
        String[] msg = new String[1];
        // The body is null. success throws because this helper is only used where the call must
        // fail.
        TuYueAPI.Factory.postJSONString(UrlUtils.INSTANCE.getApiUserInfo(), null, new TuYueAPI.TuYueCallBack() {
            @Override
            public void success(JSONObject obj, JSONArray arr, String result) {
                throw new AssertionError("success");
            }

            @Override
            public void failed(int code, String text) {
                msg[0] = text;
            }
        });
        TestBackend.waitFor(() -> msg[0] != null);
        return msg[0];
    }

    @Test
    public void aRefreshThatFailsFailsTheWaitingCall() throws Exception {
        // an error page in place of JSON, then a connection dropped with no answer
        for (byte[] answer : new byte[][]{"<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8), null}) {
            TestBackend.logInNewUser("100.00");
            TestBackend.swapped("common/user/token", c -> new Backend.Raw("text/html", answer), TokenTest::failure);
        }
        // With the real token endpoint back but refresh tokens expiring at once, the waiting call
        // fails with the server's re-login message.
        System.setProperty("tutu.refresh.seconds", "0");
        TestBackend.logInNewUser("100.00");
        assertEquals("登录已失效，请重新登录", failure());
    }
}
