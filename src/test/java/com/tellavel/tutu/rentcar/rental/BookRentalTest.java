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
import com.tellavel.tutu.rentcar.ui.activity.OrderDetailActivity;
import com.tellavel.tutu.rentcar.ui.activity.RentalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import tutu.backend.Backend;

import static org.junit.Assert.assertEquals;

/** J13: city and dates, car type, car, services, confirm, then the stored order's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookRentalTest {

    @Test
    public void booksTheChosenCarWithTheDeductibleAndShowsTheOrder() throws Exception {
        Backend backend = TestBackend.get();
        TestBackend.logIn("13800000001", "123456");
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
        service.findViewById(R.id.sb_need_mian_pei).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        service.findViewById(R.id.bottom_btn).performClick();

        Activity confirm = TestBackend.start(TestBackend.next());
        confirm.findViewById(R.id.bottom_btn).performClick();
        Activity detail = TestBackend.start(TestBackend.next());
        assertEquals(OrderDetailActivity.class, detail.getClass());

        JsonObject order = null;
        for (String id : backend.orders.keySet()) if (!before.contains(id)) order = backend.orders.get(id);
        JsonObject car = order.getAsJsonObject("car");
        int perDay = car.get("rent_fee").getAsInt() + car.get("insurance_fee").getAsInt() + car.get("deductible_fee").getAsInt();
        assertEquals("2", order.get("days").getAsString());
        assertEquals("1", order.get("is_deductible").getAsString());
        assertEquals(String.valueOf(perDay * 2), order.get("total_fee").getAsString());
        assertEquals("unpay", order.get("status").getAsString());
        assertEquals("530100", order.get("area_id").getAsString());

        TextView total = detail.findViewById(R.id.total_fee);
        TestBackend.waitFor(() -> total.getText().length() > 0);
        assertEquals(order.get("total_fee").getAsString(), total.getText().toString());
        assertEquals(pick.getText().toString(), ((TextView) detail.findViewById(R.id.pick_address)).getText().toString());
        assertEquals(((TextView) rental.findViewById(R.id.rent_day)).getText().toString(),
                ((TextView) detail.findViewById(R.id.from_time_day)).getText().toString());
    }
}
