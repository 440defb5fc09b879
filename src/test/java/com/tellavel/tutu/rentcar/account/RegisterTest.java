/*
 * Covers registration and password reset through RegisterActivity and FindPswActivity, both opened
 * from links on the login screen. open starts the linked screen. smsCode types the phone, requests
 * a code and polls the screen until it reports a code other than -1. submit fills the form's
 * fields, whose ids the two screens share, and presses register. The tests then check the stored
 * record through Accounts.byPhone, comparing passwords as md5 hashes, or check that nothing was
 * stored.
 */
package com.tellavel.tutu.rentcar.account;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.FindPswActivity;
import com.tellavel.tutu.rentcar.ui.activity.LoginActivity;
import com.tellavel.tutu.rentcar.ui.activity.RegisterActivity;
import com.tellavel.tutu.rentcar.ui.view.PubWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05 register and J06 reset a forgotten password, both with an SMS code, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        // Obtains the backend before any activity is built in a test.
        TestBackend.get();
    }

    /** Opens the screen from the login screen's link. */
    private static Activity open(int link) {
        // The link click only records an intent, and TestBackend.start then builds the target
        // screen from it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return TestBackend.start(TestBackend.next());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for the SMS code for the phone and returns it once the app has it. */
    private static String smsCode(Activity a, String phone) {
        type(a, R.id.edt_reg_phone, phone);
        a.findViewById(R.id.text_sms_code).performClick();
        // -1 means the screen has no code yet. Assigning inside the condition keeps the last value
        // read, so it can be returned. The cast chooses between the two screens, and any other
        // activity would throw ClassCastException.
        int[] code = new int[1];
        TestBackend.waitFor(() -> (code[0] = a instanceof RegisterActivity ? ((RegisterActivity) a).getVertifyCode()
                : ((FindPswActivity) a).getVertifyCode()) != -1);
        return String.valueOf(code[0]);
    }

    private static void submit(Activity a, String code, String password, String again) {
        // The name is always 王五, and cb_privicy_confirm is always ticked, so only the code and the
        // two passwords vary between tests.
        type(a, R.id.edt_reg_name, "王五");
        type(a, R.id.edt_reg_phone_code, code);
        type(a, R.id.edt_reg_psw, password);
        type(a, R.id.edt_reg_psw_re, again);
        ((CheckBox) a.findViewById(R.id.cb_privicy_confirm)).setChecked(true);
        a.findViewById(R.id.register).performClick();
    }

    @Test
    public void registerCreatesTheUserAfterTheAgreementPage() throws Exception {
        Activity a = open(R.id.text_login_register);
        // The agreement link opens PubWebView, and its param_url is fetched directly over HTTP.
        a.findViewById(R.id.tv_user_privicy).performClick();
        android.content.Intent page = TestBackend.next();
        assertEquals(PubWebView.class.getName(), page.getComponent().getClassName());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(page.getStringExtra("param_url")).build()).execute()) {
            // The served page must contain the expected agreement heading text.
            assertTrue(r.body().string().contains("用户协议"));
        }
        // After the code is fetched and the form is sent, the screen finishing marks success. The
        // password is stored as md5("abc123").
        submit(a, smsCode(a, "13811110005"), "abc123", "abc123");
        TestBackend.waitFor(a::isFinishing);
        JsonObject user = Accounts.byPhone("13811110005");
        assertEquals("王五", user.get("username").getAsString());
        assertEquals(TestBackend.md5("abc123"), user.get("password").getAsString());
    }

    @Test
    public void wrongSmsCodeRegistersNothing() {
        Activity a = open(R.id.text_login_register);
        String code = smsCode(a, "13811110006");
        // A code one above the real one always differs from it, for example 4821 becomes 4822.
        submit(a, String.valueOf(Integer.parseInt(code) + 1), "abc123", "abc123");
        // Idling the main looper runs pending callbacks, so a rejected submit has had its chance
        // to finish the screen before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertNull(Accounts.byPhone("13811110006"));
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        Activity a = open(R.id.text_login_register);
        submit(a, smsCode(a, "13811110007"), "abc123", "abc124");
        // Mismatched passwords show the psw_dif toast, and no account is created.
        TestBackend.waitForToast(a.getString(R.string.psw_dif));
        assertNull(Accounts.byPhone("13811110007"));
    }

    @Test
    public void usedPhoneIsRefusedByTheServer() {
        TestBackend.newUser("13811110008", "100.00");
        Activity a = open(R.id.text_login_register);
        submit(a, smsCode(a, "13811110008"), "abc123", "abc123");
        // The server refuses the taken phone, and the app shows its net_error text. The existing
        // user's password hash stays unchanged.
        TestBackend.waitForToast(a.getString(R.string.net_error));
        assertFalse(a.isFinishing());
        assertEquals(TestBackend.md5(TestBackend.PASSWORD), Accounts.byPhone("13811110008").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        TestBackend.newUser("13811110009", "100.00");
        Activity a = open(R.id.text_find_psw);
        // The reset uses the same form and helpers as registration; only the link that opens it
        // differs.
        submit(a, smsCode(a, "13811110009"), "newpass1", "newpass1");
        TestBackend.waitFor(a::isFinishing);
        assertEquals(TestBackend.md5("newpass1"), Accounts.byPhone("13811110009").get("password").getAsString());
    }
}
