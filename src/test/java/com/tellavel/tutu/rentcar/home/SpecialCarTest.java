/*
 * Covers SpecialCarActivity in two ways. First, a full ride: the now area opens UseCarActivity, a
 * drop-off is picked from LocationActivity, the order is placed, and the order is cancelled from
 * the waiting screen. Second, the screen's own map: the first fix fails, and the map must centre
 * on the next one and stop receiving location data once destroyed. The first test threads the
 * intents through TestBackend.start, TestBackend.next and Homes.answer, and reads the stored order
 * through Homes.stored.
 */
package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.ui.activity.LocationActivity;
import com.tellavel.tutu.rentcar.ui.activity.SpecialCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.UseCarActivity;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderAssignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 with J23: a special car now, its drop-off picked on the map, ordered, then cancelled while it waits for a driver; the screen's own map. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCarTest {

    @Test
    public void ordersACarNowAndCancelsItWhileWaiting() throws Exception {
        // The user is kept so its phone can be compared with the order's contact phone.
        JsonObject user = TestBackend.logInNewUser("500.00");
        Homes.main();
        Activity special = Robolectric.buildActivity(SpecialCarActivity.class).setup().get();
        special.findViewById(R.id.now_area).performClick();
        // TestBackend.next returns the intent the now area started, and TestBackend.start builds
        // UseCarActivity from it.
        UseCarActivity useCar = TestBackend.start(TestBackend.next());
        RecyclerView types = useCar.findViewById(R.id.airport_pick_off_cars);
        TextView contact = useCar.findViewById(R.id.user_tel);
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() == 3 && contact.length() > 0);

        useCar.findViewById(R.id.car_back_area).performClick();
        Intent pickIntent = shadowOf(useCar).peekNextStartedActivity();
        LocationActivity pick = Robolectric.buildActivity(LocationActivity.class, pickIntent).setup().get();
        RecyclerView places = pick.findViewById(R.id.recyclerview);
        TestBackend.waitFor(() -> places.getAdapter().getItemCount() > 1);
        // Row 1 is clicked rather than row 0, so the chosen drop-off is a place from the nearby
        // list after its first entry.
        TestBackend.row(places, 1).performClick();
        pick.findViewById(R.id.right).performClick();
        assertTrue(pick.isFinishing());
        Homes.answer(useCar, shadowOf(pick).getResultIntent());
        TextView estimate = useCar.findViewById(R.id.text_precast_price);
        // The estimate leaves its zero value only once the route to the picked place is priced.
        TestBackend.waitFor(() -> !estimate.getText().toString().equals("预估费用：￥0"));

        useCar.findViewById(R.id.bottom_btn).performClick();
        // With a 500.00 balance, ordering goes straight to OrderAssignActivity, whose "order"
        // extra holds the new order id.
        Intent assign = TestBackend.next();
        assertEquals(OrderAssignActivity.class.getName(), assign.getComponent().getClassName());
        String id = assign.getStringExtra("order");
        JsonObject order = Homes.stored(id);
        assertEquals("normal", order.get("status").getAsString());
        assertEquals("now", order.get("order_type").getAsString());
        // No other contact was chosen, so the order's linkphone is the logged-in user's own phone.
        assertEquals(user.get("phone").getAsString(), order.get("linkphone").getAsString());

        OrderAssignActivity waiting = TestBackend.start(assign);
        // Pressing back while the screen waits for a driver asks for confirmation; once confirmed,
        // the screen finishes and the order is stored as cancelled.
        waiting.onBackPressed();
        Homes.confirm();
        TestBackend.waitFor(waiting::isFinishing);
        assertEquals("cancel", Homes.stored(id).get("status").getAsString());
    }

    @Test
    public void theMapStartsAtTheFirstValidFixAndStopsLocatingWhenClosed() throws Exception {
        ActivityController<SpecialCarActivity> screen;
        System.setProperty("tutu.location.fail", "true");
        try {
            // The controller is kept, rather than just the activity, so the test can later pause,
            // stop and destroy the screen.
            screen = Robolectric.buildActivity(SpecialCarActivity.class).setup();
            TestBackend.waitFor(() -> true);
        } finally {
            System.clearProperty("tutu.location.fail");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaiduMap map = ((MapView) screen.get().findViewById(R.id.map_view)).getMap();
        // The map target must be the valid fix, 25.0389, 102.7183, and not whatever the failed
        // first fix carried.
        assertEquals(25.0389, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(102.7183, map.getMapStatus().target.longitude, 1e-9);

        // The location data object is captured before closing; after destroy and three idle
        // seconds, the map must still hold that same object, so no fix reached it after the screen
        // closed.
        MyLocationData last = map.getLocationData();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(last, map.getLocationData());
    }
}
