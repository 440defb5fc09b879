/*
 * Robolectric tests of booking a rental car. The first follows the flow from the rental screen
 * through car type, car, services and confirm to the order detail. It then checks the order stored
 * in the shared backend against the screens. The second opens the car list directly and makes the
 * backend fail the next page, then checks that the following pull asks for that same page again.
 */
package com.tellavel.tutu.rentcar.rental;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.RentalOrderReq;
import com.tellavel.tutu.rentcar.model.apibean.ChooseCarTypeBean;
import com.tellavel.tutu.rentcar.ui.activity.ChooseCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.OrderDetailActivity;
import com.tellavel.tutu.rentcar.ui.activity.RentalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tutu.backend.Backend;

import static org.junit.Assert.assertEquals;

/** J13: city and dates, car type, car (a page at a time), services, confirm, then the stored order's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookRentalTest {

    @Test
    public void booksTheChosenCarWithTheDeductibleAndShowsTheOrder() throws Exception {
        Backend backend = TestBackend.get();
        TestBackend.logIn("13800000001", "123456");
        // The ids present before booking are kept, so the new order can be found later as the one
        // id not in this set.
        Set<String> before = new HashSet<>(backend.orders.keySet());
        Activity rental = Robolectric.buildActivity(RentalActivity.class).setup().get();
        TextView pick = rental.findViewById(R.id.pick_address_text);
        TestBackend.waitFor(() -> pick.getText().length() > 0);
        rental.findViewById(R.id.commmit).performClick();

        Activity types = TestBackend.start(TestBackend.next());
        RecyclerView typeList = ((PullToRefreshRecyclerView) types.findViewById(R.id.list)).getRefreshableView();
        assertEquals("经济型", ((TextView) TestBackend.row(typeList, 0).findViewById(R.id.car_type)).getText().toString());
        TestBackend.row(typeList, 0).performClick();

        Activity cars = TestBackend.start(TestBackend.next());
        RecyclerView carList = ((PullToRefreshRecyclerView) cars.findViewById(R.id.list)).getRefreshableView();
        TestBackend.row(carList, 0).performClick();

        Activity service = TestBackend.start(TestBackend.next());
        // A lone ACTION_UP at (10,10) on the deductible switch is what turns it on. The
        // is_deductible of 1 checked below depends on it.
        service.findViewById(R.id.sb_need_mian_pei).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        service.findViewById(R.id.bottom_btn).performClick();

        Activity confirm = TestBackend.start(TestBackend.next());
        confirm.findViewById(R.id.bottom_btn).performClick();
        Activity detail = TestBackend.start(TestBackend.next());
        assertEquals(OrderDetailActivity.class, detail.getClass());

        JsonObject order = null;
        // If more than one new id appears, the last one iterated wins. If none was stored, order
        // stays null and the next line throws.
        for (String id : backend.orders.keySet()) if (!before.contains(id)) order = backend.orders.get(id);
        JsonObject car = order.getAsJsonObject("car");
        // The per-day fee is the sum of the rent, insurance and deductible fees. For example, 100,
        // 20 and 30 give 150, and with days 2 the stored total_fee must read 300.
        int perDay = car.get("rent_fee").getAsInt() + car.get("insurance_fee").getAsInt() + car.get("deductible_fee").getAsInt();
        assertEquals("2", order.get("days").getAsString());
        assertEquals("1", order.get("is_deductible").getAsString());
        assertEquals(String.valueOf(perDay * 2), order.get("total_fee").getAsString());
        assertEquals("unpay", order.get("status").getAsString());
        assertEquals("530100", order.get("area_id").getAsString());

        TextView total = detail.findViewById(R.id.total_fee);
        // The detail fills its fields after loading, so the total is awaited before the detail's
        // texts are compared with the order and the rental screen.
        TestBackend.waitFor(() -> total.getText().length() > 0);
        assertEquals(order.get("total_fee").getAsString(), total.getText().toString());
        assertEquals(pick.getText().toString(), ((TextView) detail.findViewById(R.id.pick_address)).getText().toString());
        assertEquals(((TextView) rental.findViewById(R.id.rent_day)).getText().toString(),
                ((TextView) detail.findViewById(R.id.from_time_day)).getText().toString());
    }

    /** The list scrolled to its end, then a finger drags it up by 300 px and lets go. */
    private static void pullUp(PullToRefreshRecyclerView view) {
        RecyclerView list = view.getRefreshableView();
        // Scrolling to the last item, then waiting until the list cannot scroll further down, puts
        // it at its end before the upward drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestBackend.waitFor(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {310, 260, 10, 10};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        TestBackend.logIn("13800000001", "123456");
        RentalOrderReq order = new RentalOrderReq();
        order.city = new City("昆明市");
        order.city.id = "530100";
        order.carType = new ChooseCarTypeBean();
        order.carType.car_category_id = "1";
        order.startDate = 0L;
        order.endDate = 0L;
        Activity cars = TestBackend.start(ChooseCarActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), order));
        PullToRefreshRecyclerView pull = cars.findViewById(R.id.list);
        // The first page holds 10 cars, so the pull below asks for page 2.
        TestBackend.waitFor(() -> pull.getRefreshableView().getAdapter().getItemCount() == 10);

        String path = "user/car/rent/list";
        List<String> pages = new ArrayList<>();
        // on returns the handler it replaces. That handler is kept as own so it can be delegated
        // to and restored. Meanwhile the new handler records page_num and fails each call.
        Backend.Handler own = TestBackend.get().on(path, call -> {
            pages.add(call.get("page_num"));
            throw new Backend.ApiError(1, "车辆列表暂不可用");
        });
        try {
            pullUp(pull);
            // The wait also requires the progress dialog to be closed, so the failed request is
            // finished before the second pull.
            TestBackend.waitFor(() -> pages.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
            // This handler records page_num and passes the call to the original handler, so the
            // retry gets a real answer.
            TestBackend.get().on(path, call -> {
                pages.add(call.get("page_num"));
                return own.handle(call);
            });
            pullUp(pull);
            TestBackend.waitFor(() -> pages.size() == 2);
        } finally {
            // Restoring the original handler in finally keeps the car list path answered, even
            // when a step above throws.
            TestBackend.get().on(path, own);
        }
        // Both calls asked for page 2: after a failure, the list asks for the same page again
        // instead of moving on to page 3.
        assertEquals(Arrays.asList("2", "2"), pages);
    }
}
