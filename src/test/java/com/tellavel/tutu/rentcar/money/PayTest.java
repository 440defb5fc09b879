/*
 * Tests PayActivity's three payment ways: account balance, card through BCPay, and the bank web
 * page. The balance and bank tests use a new user and a rental order of 336 from
 * Money.rentalOrder. They then check both what the screen returns and the backend's balance and
 * order status. The card test loops over the three BCPay outcomes with a fixed order id and runs
 * without logging in.
 */
package com.tellavel.tutu.rentcar.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity;
import com.tellavel.tutu.rentcar.ui.activity.OrderDetailActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.PayActivity;
import com.tellavel.tutu.rentcar.ui.view.PubWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import static com.tellavel.tutu.rentcar.TestBackend.http;
import static com.tellavel.tutu.rentcar.TestBackend.next;
import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.text;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: paying an order in PayActivity by the way chosen in its popup. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends Money {

    /**
     * Opens PayActivity with the Intent its companion factory builds for this order and amount.
     */
    private PayActivity pay(String orderId, String amount) {
        return open(PayActivity.class, PayActivity.Companion.createIntent(app, orderId, app.getString(R.string.tuyue_rental), amount, "2"));
    }

    @Test
    public void balancePaysTheOrderFromItsDetailWhichThenShowsItPaid() throws Exception {
        logInNewUser("1000.00");
        String id = rentalOrder("336");
        OrderDetailActivity detail = open(OrderDetailActivity.class, OrderDetailActivity.Companion.createIntent(app, id));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text_order_no).contains(id));
        View payButton = detail.findViewById(R.id.text_pay_order);
        assertEquals(View.VISIBLE, payButton.getVisibility());
        tap(payButton);
        next();
        // The detail starts PayActivity for a result. That request Intent is kept so the result
        // can be fed back to the detail later.
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;

        PayActivity pay = open(PayActivity.class, request);
        tap(pay.findViewById(WAY));
        tap(pay.getPopupWindow().getViewAccountPay());
        assertEquals("账户余额", text(pay.getWindow().getDecorView(), R.id.text_charge_pay_way));
        tap(pay.findViewById(ACTION));
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The account is left with 1000.00 − 336 = 664.00.
        assertEquals("664.00", balance());

        // The result goes back to the detail by hand. The pay button then hides, and the backend
        // shows the order paid.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> payButton.getVisibility() == View.INVISIBLE);
        assertEquals("paid", status(id));
    }

    @Test
    public void shortBalanceAnswers518WhichOpensTheRechargeScreenAndTakesNothing() throws Exception {
        logInNewUser("20.00");
        String id = rentalOrder("336");
        PayActivity pay = pay(id, "336");
        tap(pay.findViewById(WAY));
        tap(pay.getPopupWindow().getViewAccountPay());
        tap(pay.findViewById(ACTION));
        // A balance short of the fee (20.00 < 336) opens ChargeActivity and shows a toast.
        // PayActivity stays open, and neither the balance nor the order changes.
        assertEquals(ChargeActivity.class.getName(), next().getComponent().getClassName());
        waitForToast("余额不足，请先充值");
        assertFalse(pay.isFinishing());
        assertEquals("20.00", balance());
        assertEquals("unpay", status(id));
    }

    @Test
    public void cardPaymentsHandTheAmountInFenAndReturnPaidFailedOrCancelled() {
        // Each row holds the BCPay outcome, then the expected result code as text (-1 is
        // Activity.RESULT_OK, 0 is RESULT_CANCELED), then the expected reason extra, which is null
        // when none is set.
        String[][] cases = {{BCPayResult.RESULT_SUCCESS, "-1", null}, {BCPayResult.RESULT_FAIL, "0", "支付失败：" + BCPay.NO_CHANNEL},
                {BCPayResult.RESULT_CANCEL, "0", "已取消支付"}};
        for (String[] c : cases) {
            BCPay.nextResult = c[0];
            // lastTotalFee is cleared each round, so a 3500 left from the round before can't pass
            // the check.
            BCPay.lastTotalFee = null;
            PayActivity pay = pay("1", "35");
            tap(pay.findViewById(WAY));
            tap(pay.getPopupWindow().getViewAlipay());
            tap(pay.findViewById(ACTION));
            waitFor(pay::isFinishing);
            // The amount 35 reaches BCPay as 3500 fen.
            assertEquals(3500, (int) BCPay.lastTotalFee);
            // The outcome is the assertion message, so a failure names its case.
            assertEquals(c[0], Integer.parseInt(c[1]), shadowOf(pay).getResultCode());
            Intent data = shadowOf(pay).getResultIntent();
            assertEquals(c[2], data == null ? null : data.getStringExtra(PayActivity.Companion.getRESULT_REASON()));
        }
    }

    @Test
    public void bankWayOpensTheBanksPageWhichLeavesTheOrderUnpaid() throws Exception {
        logInNewUser("1000.00");
        String id = rentalOrder("336");
        PayActivity pay = pay(id, "336");
        tap(pay.findViewById(WAY));
        tap(pay.getPopupWindow().getViewUnionPay());
        assertEquals("银联支付", text(pay.getWindow().getDecorView(), R.id.text_charge_pay_way));
        tap(pay.findViewById(ACTION));
        Intent web = next();
        assertEquals(PubWebView.class.getName(), web.getComponent().getClassName());
        String page = http(web.getStringExtra("param_url"), null);
        // The bank page shows the order id, the amount of 336 and the unpaid status. Opening it
        // leaves the order unpay and the balance at 1000.00.
        assertTrue(page, page.contains("订单号：" + id) && page.contains("金额：336 元") && page.contains("订单状态：未支付"));
        assertEquals("unpay", status(id));
        assertEquals("1000.00", balance());
    }
}
