/*
 * Walks one special order through its statuses by opening a fresh SpecialOrderDetailActivity for
 * each step. areas condenses each detail into one string (the title, the visible sections and the
 * action text), so a whole status is checked with one assert. The first test follows a "now" order
 * from waiting to charged and rated, on a 500.00 balance. The second follows an "ordered" order
 * that stalls on a 50.00 balance, through the top-up prompt, a balance change during the pay
 * question and the final payment. The third cancels before any driver takes the order.
 */
package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.SpecialOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.tellavel.tutu.rentcar.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The detail's sections for each status an order passes through, each look at the detail letting the ride go on one step. */
@RunWith(RobolectricTestRunner.class)
public class SpecialOrderDetailTest {

    @Test
    public void showsEachStatusAndIsRatedOnceCharged() throws Exception {
        JsonObject user = TestBackend.logInNewUser("500.00");
        String id = Homes.order("now");
        // Each open() creates a new detail, so these four calls see four successive statuses of
        // the same order.
        assertEquals("等待接单|取消订单", areas(open(id)));
        assertEquals("司机已接单|car|取消订单", areas(open(id)));
        assertEquals("行程中|car|", areas(open(id)));
        Activity arrived = open(id);
        // Arriving adds the price section, and the trailing "|" shows that no action button is
        // visible.
        assertEquals("司机已到达|car|price|", areas(arrived));
        // fix to the airport: 28681 m in 3442 s, 10 + 28.68 + 51.36 + 9.68 = 99.72, as estimated
        assertEquals("￥99.00", text(arrived, R.id.text_order_final_price));
        // The car type text ends with the seat count of the ordered car category.
        assertTrue(text(arrived, R.id.car_type).endsWith(" 5座"));

        Activity charged = open(id);
        assertEquals("已结算|car|price|rate|", areas(charged));
        // The charge is taken when this step opens: 500.00 − 99.00 leaves 401.00 in the user's
        // account.
        assertEquals("401.00", user.get("account").getAsString());
        ((RatingBar) charged.findViewById(R.id.rating_driver)).setRating(4);
        ((EditText) charged.findViewById(R.id.edt_rating_driver)).setText("准时");
        charged.findViewById(R.id.text_rate_driver).performClick();
        // The rating bar is disabled once the rating has been stored, and the wait uses that as
        // its signal.
        TestBackend.waitFor(() -> !charged.findViewById(R.id.rating_driver).isEnabled());
        // Once rated, the title changes while the given stars and comment stay on screen.
        assertEquals("已评价|car|price|rate|", areas(charged));
        assertEquals(4f, ((RatingBar) charged.findViewById(R.id.rating_driver)).getRating(), 0);
        assertEquals("准时", text(charged, R.id.edt_rating_driver));
    }

    @Test
    public void shortBalanceWaitsUntilToppedUpAndPaid() throws Exception {
        JsonObject user = TestBackend.logInNewUser("50.00");
        // Four opens bring the order to the charging step, and on the fifth the 50.00 balance
        // cannot cover the 99.00 fare.
        String id = Homes.order("ordered");
        for (int i = 0; i < 4; i++) open(id);
        Activity insufficient = open(id);
        assertEquals("余额不足|car|price|立即支付", areas(insufficient));

        insufficient.findViewById(R.id.text_pay_order).performClick();
        Homes.confirm();
        Intent topUp = TestBackend.next();
        assertEquals(ChargeActivity.class.getName(), topUp.getComponent().getClassName());
        // The shortfall goes to ChargeActivity as the "data" extra: 99.00 − 50.00 gives "49.0".
        assertEquals("49.0", topUp.getStringExtra("data"));
        // Opening the top-up screen does not change the order, which stays insufficient.
        assertEquals("insufficient", Homes.stored(id).get("status").getAsString());

        // the balance is spent elsewhere while the pay question is open: the refusal is shown
        Homes.setBalance(user, "100.00");
        // The balance is 100.00 when the pay question opens but is cut to 50.00 before confirming,
        // so payment is refused by the balance at confirm time and the detail stays open.
        insufficient.findViewById(R.id.text_pay_order).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Homes.setBalance(user, "50.00");
        Homes.confirm();
        TestBackend.waitForToast("余额不足");
        assertFalse(insufficient.isFinishing());

        // With 100.00 on confirm, payment goes through: the order becomes charged and 100.00 −
        // 99.00 leaves 1.00.
        Homes.setBalance(user, "100.00");
        insufficient.findViewById(R.id.text_pay_order).performClick();
        Homes.confirm();
        TestBackend.waitFor(insufficient::isFinishing);
        assertEquals("charged", Homes.stored(id).get("status").getAsString());
        assertEquals("1.00", user.get("account").getAsString());
    }

    @Test
    public void cancelledOrderShowsNoAction() throws Exception {
        TestBackend.logInNewUser("500.00");
        String id = Homes.order("now");
        // On the first open the order is still waiting for a driver, so the action button cancels
        // it after confirmation.
        open(id).findViewById(R.id.text_pay_order).performClick();
        Homes.confirm();
        // The wait watches the stored status rather than the screen, so the next open is sure to
        // see the cancellation.
        TestBackend.waitFor(() -> Homes.stored(id).get("status").getAsString().equals("cancel"));
        // A cancelled order shows only its title: no section is visible and the action text is
        // empty.
        assertEquals("已取消|", areas(open(id)));
    }

    /**
     * Builds the detail through the activity's own createIntent and waits for a non-empty title,
     * which marks the order as loaded.
     */
    private static Activity open(String id) {
        Activity detail = TestBackend.start(SpecialOrderDetailActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), id));
        TestBackend.waitFor(() -> text(detail, R.id.text_order_title).length() > 0);
        return detail;
    }

    /** The title, the sections shown and the action button's text. */
    private static String areas(Activity d) {
        // The string starts with the title; each visible section adds "|name" in car, price, rate
        // order, and a last "|" is followed by the action text or nothing, e.g.
        // "司机已到达|car|price|".
        StringBuilder s = new StringBuilder(text(d, R.id.text_order_title));
        int[] ids = {R.id.car_area, R.id.price_area, R.id.rate_area};
        String[] names = {"car", "price", "rate"};
        for (int i = 0; i < ids.length; i++) if (d.findViewById(ids[i]).getVisibility() == View.VISIBLE) s.append('|').append(names[i]);
        View action = d.findViewById(R.id.text_pay_order);
        return s.append('|').append(action.getVisibility() == View.VISIBLE ? ((TextView) action).getText() : "").toString();
    }
}
