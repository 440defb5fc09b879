/*
 * Tests the settings screen's rows and the change-password form for a logged-in user. open clicks
 * a row and returns the class name of the next started intent, so each row is judged by the screen
 * it launches. changePassword creates and logs in a user, types the given old password and
 * secret99 twice as the new one, and submits. It leaves the waiting to the test, which then checks
 * whether the stored hash changed.
 */
package com.tellavel.tutu.rentcar.account;

import android.app.Activity;
import android.widget.EditText;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.model.user.TYUser;
import com.tellavel.tutu.rentcar.ui.activity.BankCardActivity;
import com.tellavel.tutu.rentcar.ui.activity.InvoiceActivity;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.MoreActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SettingAddressActivity;
import com.tellavel.tutu.rentcar.ui.activity.setting.SetttingModifyPsw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings hub, J33 change password and J39 log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        // Obtains the backend before any activity is built in a test.
        TestBackend.get();
    }

    private static String open(Activity settings, int row) {
        settings.findViewById(row).performClick();
        return TestBackend.next().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndLogOutReturnsToLogin() throws Exception {
        TestBackend.newUser("13811110040", "100.00");
        TestBackend.logIn("13811110040", TestBackend.PASSWORD);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows are clicked one after another on the same settings screen, and each click must
        // start its own screen.
        assertEquals(SetttingModifyPsw.class.getName(), open(settings, R.id.setting_modify_psw));
        assertEquals(SettingAddressActivity.class.getName(), open(settings, R.id.setting_address));
        assertEquals(InvoiceActivity.class.getName(), open(settings, R.id.setting_invoice));
        assertEquals(BankCardActivity.class.getName(), open(settings, R.id.setting_bank_card));
        assertEquals(MoreActivity.class.getName(), open(settings, R.id.setting_more));
        // Logout is the last row checked. After it, the login screen is started and the user must
        // be anonymous.
        assertEquals(LoginActivity.class.getName(), open(settings, R.id.setting_logout));
        assertTrue(TYUser.Companion.isAnonymous());
    }

    /**
     * Only the old password varies. The new one is typed identically in both fields, so a mismatch
     * cannot be the reason for a failure.
     */
    private static Activity changePassword(String phone, String old) throws Exception {
        TestBackend.newUser(phone, "100.00");
        TestBackend.logIn(phone, TestBackend.PASSWORD);
        Activity a = Robolectric.buildActivity(SetttingModifyPsw.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.edt_new_password)).setText("secret99");
        ((EditText) a.findViewById(R.id.edt_new_again_password)).setText("secret99");
        a.findViewById(R.id.tv_psw_submit).performClick();
        return a;
    }

    @Test
    public void passwordIsChanged() throws Exception {
        Activity a = changePassword("13811110041", TestBackend.PASSWORD);
        // The screen finishing marks a successful change, after which the stored hash must be
        // md5("secret99").
        TestBackend.waitFor(a::isFinishing);
        assertEquals(TestBackend.md5("secret99"), Accounts.byPhone("13811110041").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordShowsTheServerMessage() throws Exception {
        Activity a = changePassword("13811110042", "not-mine");
        // A wrong old password is rejected by the server, and its message is shown as a toast. The
        // screen stays open and the hash is still that of TestBackend.PASSWORD.
        TestBackend.waitForToast("原密码错误");
        assertFalse(a.isFinishing());
        assertEquals(TestBackend.md5(TestBackend.PASSWORD), Accounts.byPhone("13811110042").get("password").getAsString());
    }
}
