/*
 * Drives the airport pick-up screen against TestBackend, with a freshly logged-in user for each
 * test. Both tests first wait for the three car types and the contact line, which fill in
 * asynchronously, and only then press anything. The first test checks the flight-number prompt,
 * feeds in a drop-off through Homes.answer, and compares the estimate, the price extra sent to
 * UseCarResultActivity and the stored order. The second switches tabs and checks which missing
 * place each tab reports.
 */
package com.tellavel.tutu.rentcar.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.PickOffAirportActivity;
import com.tellavel.tutu.rentcar.ui.activity.UseCarResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** J11: a pick-up at the airport, as the screen opens, needs its flight number; quoted and ordered with it; either tab asks for its other end. */
@RunWith(RobolectricTestRunner.class)
public class AirportTest {

    @Test
    public void picksUpAtTheAirportWithTheFlightNumber() throws Exception {
        // The user id is kept so the matching loop below picks this user's order out of everything
        // the backend stores.
        String me = TestBackend.logInNewUser("500.00").get("id").getAsString();
        Homes.main();
        PickOffAirportActivity airport = Robolectric.buildActivity(PickOffAirportActivity.class).setup().get();
        RecyclerView types = airport.findViewById(R.id.airport_pick_off_cars);
        TextView contact = airport.findViewById(R.id.user_tel);
        // The wait needs both loads, exactly three car types in the list and a non-empty contact
        // line, so neither the clicks nor the asserts race them.
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() == 3 && contact.length() > 0);
        airport.findViewById(R.id.bottom_btn).performClick();
        // With no flight number entered, submitting only raises the input_flight_no toast, before
        // any drop-off has been chosen.
        assertEquals(airport.getString(R.string.input_flight_no), ShadowToast.getTextOfLatestToast());
        ((EditText) airport.findViewById(R.id.edt_flight_no)).setText("MU5701");
        // Clicking the drop-off area queues a request for a result; Homes.answer takes that
        // request and returns MUSEUM as the "data" extra, as the place picker would.
        airport.findViewById(R.id.car_back_area).performClick();
        Homes.answer(airport, new Intent().putExtra("data", Homes.MUSEUM));
        TextView estimate = airport.findViewById(R.id.text_precast_price);
        // The label starts at the zero estimate and changes only once the route is priced, so
        // leaving this wait means the estimate is final.
        TestBackend.waitFor(() -> !estimate.getText().toString().equals("预估费用：￥0"));

        airport.findViewById(R.id.bottom_btn).performClick();
        // The next started activity must be the result screen; the 500.00 balance lets the order
        // through.
        Intent result = TestBackend.next();
        assertEquals(UseCarResultActivity.class.getName(), result.getComponent().getClassName());
        String price = result.getStringExtra(UseCarResultActivity.PRICE);
        // The PRICE extra must match the figure on screen, so a PRICE of "28" requires the label
        // to read "预估费用：￥28".
        assertEquals("预估费用：￥" + price, estimate.getText().toString());
        assertEquals(price, ((TextView) TestBackend.start(result).findViewById(R.id.about_price)).getText().toString());
        JsonObject order = null;
        // The orders map is read under the same TestBackend lock that Homes uses for every read
        // and write of backend data.
        synchronized (TestBackend.get()) {
            // If more than one special order matches this user, the last one seen is kept; if none
            // match, order stays null and the next assert throws.
            for (JsonObject o : TestBackend.get().orders.values()) if (o.get("user_id").getAsString().equals(me) && o.get("kind").getAsString().equals("special")) order = o;
        }
        assertEquals("flight_pick", order.get("order_type").getAsString());
        assertEquals("MU5701", order.get("flight_number").getAsString());
        // The airport is stored as the start place and the museum, picked above, as the end, which
        // makes this a pick-up.
        assertEquals("长水国际机场", order.get("start_place").getAsString());
    }

    @Test
    public void eachTabAsksForTheEndThatIsNotTheAirport() throws Exception {
        TestBackend.logInNewUser("500.00");
        PickOffAirportActivity airport = Robolectric.buildActivity(PickOffAirportActivity.class).setup().get();
        RecyclerView types = airport.findViewById(R.id.airport_pick_off_cars);
        TextView contact = airport.findViewById(R.id.user_tel);
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() == 3 && contact.length() > 0);
        // Under tab 2 no start place has been set, so submitting reports
        // select_start_place_please.
        airport.findViewById(R.id.radio_tab2).performClick();
        airport.findViewById(R.id.bottom_btn).performClick();
        assertEquals(airport.getString(R.string.select_start_place_please), ShadowToast.getTextOfLatestToast());
        // Back on tab 1, once a flight number is entered, the only thing still missing is the end,
        // so select_end_place_please is expected.
        airport.findViewById(R.id.radio_tab1).performClick();
        ((EditText) airport.findViewById(R.id.edt_flight_no)).setText("MU5701");
        airport.findViewById(R.id.bottom_btn).performClick();
        assertEquals(airport.getString(R.string.select_end_place_please), ShadowToast.getTextOfLatestToast());
    }
}
