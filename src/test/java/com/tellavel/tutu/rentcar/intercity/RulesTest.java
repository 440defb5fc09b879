/*
 * Checks two intercity booking rules through real screens under Robolectric. The first is the fare
 * and departure time that the station picker works out. The second is that departure slots are
 * disabled when they are past or sold out. Each test gets line data or makes bookings through the
 * inherited backend helpers, opens a screen with an Intent and taps rows and buttons. It then
 * checks view text, the Intent handed to the next screen, or the backend's own reply.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.model.StationBean;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRideFragment;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRidePosChooseActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The booking rules the intercity jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Intercity {

    @Test
    public void fareIsTheStationPriceDifferenceAndDepartureTheSlotPlusTheBoardingMinutes() throws Exception {
        JsonObject info = post("busline/info/piece", "{\"bus_line_id\":\"101\"}").getAsJsonObject("data");
        // The anonymous TypeToken subclass keeps the ArrayList<StationBean> element type, so Gson
        // builds StationBean objects rather than maps.
        java.lang.reflect.Type stations = new TypeToken<ArrayList<StationBean>>() {}.getType();
        Intent intent = new Intent()
                .putParcelableArrayListExtra("city_up", new Gson().fromJson(info.get("up"), stations))
                .putParcelableArrayListExtra("city_down", new Gson().fromJson(info.get("down"), stations))
                .putExtra("city_up_name", new City()).putExtra("city_down_name", new City())
                .putExtra("city_data", "07:30").putExtra("city_date", TOMORROW).putExtra("city_bus_line", "101");
        PickRidePosChooseActivity screen = open(PickRidePosChooseActivity.class, intent);
        TextView money = screen.findViewById(R.id.tv_money);
        // The drop-off is chosen first. With boarding at the first station, priced 0, the fare is
        // the drop-off price alone: 140 − 0 = 140.
        tap(row(screen.findViewById(R.id.rv_down_pos), 3, false)); // 大理古城南门, 140
        tap(row(screen.findViewById(R.id.rv_up_pos), 0, false)); // 昆明西部汽车客运站, 0
        assertEquals("￥140", money.getText().toString());
        // Boarding at the third station, priced 10 and 40 minutes along the line, lowers the fare
        // to 140 − 10 = 130.
        tap(row(screen.findViewById(R.id.rv_up_pos), 2, false)); // 安宁收费站, 10, 40 minutes on
        assertEquals("￥130", money.getText().toString());
        tap(screen.findViewById(R.id.tv_confirm_order));
        Intent form = next(screen);
        // The confirmed Intent carries the fare as an int and the departure as the slot plus the
        // boarding minutes: 07:30 + 40 = 08:10.
        assertEquals(130, form.getIntExtra("city_price", 0));
        assertEquals("08:10", form.getStringExtra("city_data"));
    }

    @Test
    public void slotsSoldOutOrPastAreDisabled() throws Exception {
        String booking = "\"bus_line_id\":\"102\",\"single_fee\":\"80\",\"start_place\":\"大理古城南门\","
                + "\"end_place\":\"楚雄东收费站\",\"start_time\":\"" + TOMORROW + " 08:00:00\"";
        for (int i = 0; i < 6; i++) book("piece", booking);
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, PickRideFragment.class);
        LinearLayout hot = page.findViewById(R.id.ll_hot_route);
        // The hot-route rows arrive asynchronously, and index 1 is read, so at least two rows must
        // be present first.
        waitFor(() -> hot.getChildCount() > 1);
        tap(hot.getChildAt(1).findViewById(R.id.ll_group)); // 大理市 - 昆明市: 08:00 and 14:00
        LinearLayout slots = page.findViewById(R.id.ll_timePickerRoot);
        waitFor(() -> slots.getChildCount() == 2);
        // Today's slots are checked against the clock. A slot whose time today is at or before now
        // must be disabled, and later slots are not asserted, so the test holds at any hour.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = 0; i < 2; i++) {
            CheckBox slot = slots.getChildAt(i).findViewById(R.id.cb_time);
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + slot.getText()).getTime();
            if (at <= System.currentTimeMillis()) assertFalse(slot.getText() + " is past", slot.isEnabled());
        }
        // The day picker's second row is the day the assertions below treat as the fully booked
        // one.
        tap(row(page.findViewById(R.id.rv_day_picker), 1, false));
        CheckBox soldOut = slots.getChildAt(0).findViewById(R.id.cb_time);
        assertFalse(soldOut.isEnabled());
        assertEquals("0张", ((TextView) slots.getChildAt(0).findViewById(R.id.tv_ticket_point_left)).getText().toString());
        assertTrue(slots.getChildAt(1).findViewById(R.id.cb_time).isEnabled());
        // The backend itself refuses a further booking, not only the screen.
        JsonObject refused = order("piece", booking);
        assertEquals("余票不足", refused.get("msg").getAsString());
    }
}
