/*
 * Drives the orders tab of the main page: a freshly booked rental shows first in the rental list,
 * opens its detail page, is cancelled there, and shows as cancelled once the list reloads. A
 * second test wraps the backend's order-create handler with a counter to prove that tapping
 * confirm twice creates one order. It puts the old handler back afterwards.
 */
package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.RentalOrderReq;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarBean;
import com.tellavel.tutu.rentcar.ui.activity.ConfirmOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import tutu.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J14: the rental tab of the orders page, an order's detail, cancelling it, and the list after. */
@RunWith(RobolectricTestRunner.class)
public class RentalOrdersTest {

    @Test
    public void listsTheOrderOpensItCancelsItAndReloadsTheList() throws Exception {
        Backend backend = TestBackend.get();
        TestBackend.logIn("13800000002", "654321");
        String id = Rentals.book("13", "636");
        // Builds the main page, switches to the orders tab and runs the main looper's pending
        // work, so the sub-tabs and list fragments exist before they are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tb_subTab);
        assertEquals("租车", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        ViewPager pager = main.findViewById(R.id.vp_container);
        // The rental list comes from the pager's second page, matching the second sub-tab selected
        // above.
        Fragment rent = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = ((PullToRefreshRecyclerView) rent.getView().findViewById(R.id.list)).getRefreshableView();

        // The newest order sits in the first row, unpaid and marked as a rental.
        assertEquals("待支付", ((TextView) TestBackend.row(list, 0).findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("租", ((TextView) TestBackend.row(list, 0).findViewById(R.id.tv_order_type)).getText().toString());
        // The row count is kept to show that the reload after cancelling replaces rows rather than
        // adding to them.
        int rows = list.getAdapter().getItemCount();
        TestBackend.row(list, 0).performClick();
        // A tap opens the detail for a result. Robolectric only records the started activity, so
        // the test launches that intent itself.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();

        Activity detail = TestBackend.start(open.intent);
        TextView no = detail.findViewById(R.id.text_order_no);
        TestBackend.waitFor(() -> no.getText().toString().contains(id));
        detail.findViewById(R.id.text_cancel_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals("cancel", backend.orders.get(id).get("status").getAsString());

        // The list is expected to reload once this result comes back to the main page, so the test
        // waits for the first row to read cancelled.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        TestBackend.waitFor(() -> "已取消".equals(
                ((TextView) TestBackend.row(list, 0).findViewById(R.id.tv_order_status)).getText().toString()));
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aSecondTapOnConfirmSendsNoSecondOrder() throws Exception {
        Backend backend = TestBackend.get();
        TestBackend.logInNewUser("0.00");
        AtomicInteger sent = new AtomicInteger();
        // A one-element array lets the lambda reach the handler it replaces. The wrapper counts
        // each call and then delegates to the previous handler, so orders are still created
        // normally.
        Backend.Handler[] create = new Backend.Handler[1];
        create[0] = backend.on("user/rent/order/create", call -> {
            sent.incrementAndGet();
            return create[0].handle(call);
        });
        try {
            RentalOrderReq order = new RentalOrderReq();
            order.startDay = "05-01 星期三";
            order.startHour = "10:00";
            order.endDay = "05-03 星期五";
            order.endHour = "10:00";
            order.duringDay = "2";
            order.startDate = 1903921200000L;
            order.endDate = 1904094000000L;
            order.startLocation = new PoiInfo();
            order.startLocation.address = "景洪嘎洒机场";
            order.startLocation.location = new LatLng(21.97, 100.76);
            order.endLocation = order.startLocation;
            order.city = new City("西双版纳傣族自治州");
            order.car = new ChooseCarBean();
            order.car.id = "24";
            order.car.rent_fee = "258";
            order.car.insurance_fee = "50";
            order.car.deductible_fee = "40";
            Activity confirm = TestBackend.start(ConfirmOrderActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), order));
            // Two taps in a row on the confirm button; only one create request may reach the
            // backend.
            confirm.findViewById(R.id.bottom_btn).performClick();
            confirm.findViewById(R.id.bottom_btn).performClick();
            // Takes the page started after the order is created, then sleeps so that a late second
            // request would still be counted before the check.
            TestBackend.next();
            Thread.sleep(500);
            TestBackend.waitFor(() -> true);
            assertEquals(1, sent.get());
        } finally {
            // Restores the original handler even when the test fails, so later tests see the
            // backend's own create.
            backend.on("user/rent/order/create", create[0]);
        }
    }
}
