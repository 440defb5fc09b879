/*
 * Checks the balance recharge screen. A typed amount reaches the card payment in fen, a recharge
 * order is left unpaid on the backend, and the shown balance does not change. Money.reset sets
 * BCPay to fail after each test, so the card payment fails here and the test waits for the failure
 * toast before reading the order.
 */
package com.tellavel.tutu.rentcar.money;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.beecloud.BCPay;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.text;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;

/** J16: a recharge of the balance, made as an order and paid by card through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest extends Money {

    @Test
    public void typedAmountGoesToTheCardInFenAndTheBalanceStaysAsItWas() throws Exception {
        logInNewUser("100.00");
        ChargeActivity charge = open(ChargeActivity.class, new Intent(app, ChargeActivity.class));
        View screen = charge.getWindow().getDecorView();
        // The new user's 100.00 balance must be on screen before the amount is typed.
        waitFor(() -> text(screen, R.id.text_charge_price).equals("￥100.00"));
        ((EditText) charge.findViewById(R.id.edt_charge_price)).setText("50");
        tap(charge.findViewById(WAY));
        // On this screen the pay-way popup hides the account-balance way.
        assertEquals(View.GONE, charge.getPopupWindow().getViewAccountPay().getVisibility());
        tap(charge.getPopupWindow().getViewAlipay());
        tap(charge.findViewById(ACTION));
        waitForToast("充值失败");
        // The 50 yuan typed reaches BCPay as 50 × 100 = 5000 fen.
        assertEquals(5000, (int) BCPay.lastTotalFee);

        JsonObject order = null;
        // The orders map is read under the backend's lock, as Money's helpers do, and the last
        // recharge order of this user is kept.
        synchronized (backend) {
            for (JsonObject o : backend.orders.values()) {
                if (o.get("kind").getAsString().equals("recharge") && o.get("user_id").equals(user.get("id"))) order = o;
            }
        }
        // The order keeps the amount in yuan as typed, stays unpaid, and the account is still
        // 100.00.
        assertEquals("50", order.get("fee").getAsString());
        assertEquals("unpay", order.get("status").getAsString());
        assertEquals("100.00", balance());
        waitFor(() -> true);
        assertEquals("￥100.00", text(screen, R.id.text_charge_price));
    }
}
