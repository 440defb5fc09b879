package com.tellavel.tutu.rentcar.account;

import android.widget.EditText;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYToken;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J07: an expired token (918) is refreshed and the call repeated; a refresh token no longer valid (919) logs out. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Before
    public void setUp() {
        TestBackend.get();
        System.setProperty("tutu.token.seconds", "0");
    }

    @After
    public void tearDown() {
        System.clearProperty("tutu.token.seconds");
        System.clearProperty("tutu.refresh.seconds");
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRepeated() throws Exception {
        TestBackend.newUser("13811110020", "100.00");
        String old = TestBackend.logIn("13811110020", TestBackend.PASSWORD).getToken();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText name = info.findViewById(R.id.user_name);
        TestBackend.waitFor(() -> name.getText().toString().equals("用户0020"));
        assertNotEquals(old, TYToken.Companion.load().getToken());
    }

    @Test
    public void invalidRefreshTokenOpensTheLoginScreen() throws Exception {
        System.setProperty("tutu.refresh.seconds", "0");
        TestBackend.newUser("13811110021", "100.00");
        TestBackend.logIn("13811110021", TestBackend.PASSWORD);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestBackend.next().getComponent().getClassName());
        assertTrue(TYUser.Companion.isAnonymous());
        assertTrue(info.isFinishing());
    }
}
