/*
 * Books rental orders through the app's API, sets their status directly in the in-process backend,
 * and opens each one in the detail page. The tests check which of pay and cancel the page offers
 * for that status and what each button does.
 */
package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.OrderDetailActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tutu.backend.Backend;

import static org.junit.Assert.assertEquals;

/** The pay and cancel branches of a rental order (RentalOrderDetail) as its detail page offers them. */
@RunWith(RobolectricTestRunner.class)
public class RentalOrderDetailTest {

    /**
     * Starts the detail page for an order id and blocks until the order-number view shows that id,
     * so later checks run on a page that has finished loading the order.
     */
    private static Activity detail(String id) {
        Activity detail = TestBackend.start(OrderDetailActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), id));
        TextView no = detail.findViewById(R.id.text_order_no);
        TestBackend.waitFor(() -> no.getText().toString().contains(id));
        return detail;
    }

    /**
     * Changes an order's status inside the backend while holding its lock, so the change does not
     * interleave with other code synchronized on the same backend.
     */
    private static void setStatus(Backend backend, String id, String status) {
        synchronized (backend) {
            backend.setStatus(backend.orders.get(id), status, status);
        }
    }

    @Test
    public void unpaidOrderPaysItsTotalAsARentalOrder() throws Exception {
        TestBackend.logIn("13800000001", "123456");
        String id = Rentals.book("14", "636");
        Activity detail = detail(id);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_cancel_order).getVisibility());
        // without the deductible the page sums rent and insurance for the days: (268 + 50) × 2
        assertEquals("636", ((TextView) detail.findViewById(R.id.total_fee)).getText().toString());
        // Paying hands off to PayActivity; the started intent carries the order id, the total
        // shown on the page and order type 2.
        detail.findViewById(R.id.text_pay_order).performClick();
        Intent pay = TestBackend.next();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("order_no"));
        assertEquals("636", pay.getStringExtra("order_account"));
        assertEquals("2", pay.getStringExtra("order_type"));
    }

    @Test
    public void paidOrderCanOnlyBeCancelledAndAReturnedOneNeither() throws Exception {
        Backend backend = TestBackend.get();
        TestBackend.logIn("13800000001", "123456");
        String paid = Rentals.book("15", "636");
        setStatus(backend, paid, "paid");
        Activity detail = detail(paid);
        // A paid order hides the pay button but keeps cancel. Confirming the dialog with its
        // negative button cancels the order, and the page finishes once the backend holds it as
        // cancel.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.text_pay_order).getVisibility());
        detail.findViewById(R.id.text_cancel_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals("cancel", backend.orders.get(paid).get("status").getAsString());

        String returned = Rentals.book("16", "696");
        setStatus(backend, returned, "returned");
        // A returned order hides the whole operation area, so it offers neither pay nor cancel.
        assertEquals(View.GONE, detail(returned).findViewById(R.id.op_area).getVisibility());
    }
}
