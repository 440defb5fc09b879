package com.tellavel.tutu.rentcar.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.ChargeActivity;
import com.tellavel.tutu.rentcar.ui.activity.UseCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.UseCarResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The estimate over the planned route (economy car: 10 yuan with 3 km, 2/km, 0.5/min, 1/km more past 20 km), then the balance check before ordering. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

    @Test
    public void estimatesByTheRouteBelowBeyondTheBaseAndPastTheLongMile() throws Exception {
        TestBackend.logInNewUser("500.00");
        UseCarActivity useCar = ready();
        // 362 m in 43 s: 10 + 0.36
        assertEquals("预估费用：￥10", route(useCar, Homes.NANPING));
        // 8190 m in 983 s: 10 + 8.19 + 5.19 * 2
        assertEquals("预估费用：￥28", route(useCar, Homes.MUSEUM));
        // 28681 m in 3442 s: 10 + 28.68 + 25.68 * 2 + (8.68 + 1) * 1
        assertEquals("预估费用：￥99", route(useCar, Homes.AIRPORT));
    }

    @Test
    public void ordersOnlyWhenTheBalanceCoversTheEstimate() throws Exception {
        JsonObject user = TestBackend.logInNewUser("98.99");
        Homes.main();
        UseCarActivity useCar = ready();
        route(useCar, Homes.AIRPORT);
        useCar.findViewById(R.id.bottom_btn).performClick();
        Homes.confirm();
        assertEquals(ChargeActivity.class.getName(), TestBackend.next().getComponent().getClassName());

        Homes.setBalance(user, "99.00");
        useCar.findViewById(R.id.bottom_btn).performClick();
        Intent result = TestBackend.next();
        assertEquals(UseCarResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("99", result.getStringExtra(UseCarResultActivity.PRICE));
    }

    /** A later order's screen with its car types and contact loaded. */
    private static UseCarActivity ready() {
        UseCarActivity useCar = Robolectric.buildActivity(UseCarActivity.class).setup().get();
        RecyclerView types = useCar.findViewById(R.id.airport_pick_off_cars);
        TextView contact = useCar.findViewById(R.id.user_tel);
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() == 3 && contact.length() > 0);
        return useCar;
    }

    /** The estimate once the drop-off is picked and the route from the located start is planned. */
    private static String route(UseCarActivity useCar, PoiInfo end) {
        TextView estimate = useCar.findViewById(R.id.text_precast_price);
        String before = estimate.getText().toString();
        useCar.findViewById(R.id.car_back_area).performClick();
        Homes.answer(useCar, new Intent().putExtra("data", end));
        TestBackend.waitFor(() -> !estimate.getText().toString().equals(before));
        return estimate.getText().toString();
    }
}
