/*
 * Drives the carpool flow under Robolectric against the shared test backend: pick a hot line, a
 * day, a time slot and two stations, book one passenger, then check the stored order and its
 * detail screen. Other cases replace the line-info handler with an empty answer or a failing one,
 * and check that the old slots are dropped and nothing starts. One case picks both cities through
 * the city list. The last takes orders booked straight through the server through payment,
 * cancellation and rating. Each screen's next intent is popped with next() and opened by hand, so
 * the steps must run in this order.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.City;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPieceDetail;
import com.tellavel.tutu.rentcar.ui.activity.order.PayActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRideFragment;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRideOrderDetailEditActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRidePosChooseActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeCarBetweenCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J17: a carpool seat booked from a hot line, then its order paid, cancelled and rated. */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTest extends Intercity {
    /**
     * Screens hand over only through the intents they start, so every step waits on or pops the
     * intent queued by the screen before it.
     */
    @Test
    public void booksASeatOnAHotLine() {
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, PickRideFragment.class);
        LinearLayout hot = page.findViewById(R.id.ll_hot_route);
        // Hot lines arrive asynchronously, so a row is tapped only after at least one has been
        // added.
        waitFor(() -> hot.getChildCount() > 0);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 大理市
        RecyclerView days = page.findViewById(R.id.rv_day_picker);
        tap(row(days, 1, false)); // tomorrow, every slot still ahead
        // The range is read straight after the day tap, with no wait, so it must already be filled
        // by the time the tap returns.
        assertEquals("￥60 - 140", ((TextView) page.findViewById(R.id.tv_price_range)).getText().toString());
        tap(((LinearLayout) page.findViewById(R.id.ll_timePickerRoot)).getChildAt(0).findViewById(R.id.cb_time)); // 07:30
        tap(page.findViewById(R.id.tv_confirm_order));

        // The fragment starts the next screen through its host, so the intent is taken from the
        // host's queue.
        PickRidePosChooseActivity stations = open(PickRidePosChooseActivity.class, next(host));
        tap(row(stations.findViewById(R.id.rv_up_pos), 1, false)); // 碧鸡关
        tap(row(stations.findViewById(R.id.rv_down_pos), 2, false)); // 大理客运北站
        tap(stations.findViewById(R.id.tv_confirm_order));

        PickRideOrderDetailEditActivity form = open(PickRideOrderDetailEditActivity.class, next(stations));
        // Two passengers are ticked and the second is then deleted, so the form's person count and
        // total must both follow the removal: 1人 and ￥125.0.
        choosePassengers(form, form.findViewById(R.id.tv_add_passager), 2);
        tap(((LinearLayout) form.findViewById(R.id.ll_passager_root)).getChildAt(1).findViewById(R.id.tv_delete_btn));
        // On this form the positive button confirms the removal; on the order and passenger
        // screens the negative button confirms.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1人", ((TextView) form.findViewById(R.id.tv_user_num)).getText().toString());
        assertEquals("￥125.0", ((TextView) form.findViewById(R.id.tv_price_final)).getText().toString());
        tap(form.findViewById(R.id.tv_confirm_order));
        // Creating the order is a network request, so the test waits until the detail intent has
        // been queued before popping it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent detail = next(form);
        // ORDER_ID keys the backend's in-memory orders, so the test checks what the server stored,
        // not what the form showed.
        JsonObject order = backend.orders.get(detail.getStringExtra("ORDER_ID"));
        // The stored start is 07:50 although the tapped slot reads 07:30, and the total is the
        // whole number 125, while the form shows 125.0.
        assertEquals(TOMORROW + " 07:50:00", order.get("start_time").getAsString());
        assertEquals("125", order.get("total_fee").getAsString());

        OrderPieceDetail screen = open(OrderPieceDetail.class, detail);
        TextView status = screen.findViewById(R.id.tv_status);
        // The detail screen loads the order by its own request, so the status text appears only
        // after that request returns.
        waitFor(() -> status.getText().toString().equals("订单待付款"));
        assertEquals("碧鸡关", ((TextView) screen.findViewById(R.id.tv_start_pos_detail)).getText().toString());
    }

    @Test
    public void aLineWithoutDaysOrNotLoadedDropsTheOldSlots() throws Exception {
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, PickRideFragment.class);
        LinearLayout hot = page.findViewById(R.id.ll_hot_route);
        // Two hot lines are needed: the first loads normally, and only the second gets the
        // replaced answer.
        waitFor(() -> hot.getChildCount() > 1);
        LinearLayout slots = page.findViewById(R.id.ll_timePickerRoot);
        String path = "user/busline/info/piece";
        // Well-formed line info whose ticket, up and down arrays are empty, so the line exists but
        // offers nothing to pick.
        Backend.Handler empty = c -> new JsonParser().parse("{\"ticket\":[],\"up\":[],\"down\":[],\"line\":{\"miles\":\"330\"}}");
        Backend.Handler failing = c -> {
            throw new Backend.ApiError(1, "线路信息暂不可用");
        };
        for (Backend.Handler answer : new Backend.Handler[]{empty, failing}) {
            tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 大理市
            // The slot list shows only after the normal line info for the first line has arrived.
            waitFor(slots::isShown);
            tap(row(page.findViewById(R.id.rv_day_picker), 1, false));
            tap(slots.getChildAt(0).findViewById(R.id.cb_time)); // 07:30
            // on() installs the handler and returns the one it replaced, which finally puts back
            // so that the next pass and later tests see the real backend.
            Backend.Handler own = backend.on(path, answer);
            try {
                tap(hot.getChildAt(1).findViewById(R.id.ll_group)); // 大理市 - 昆明市
                // Hiding the slot list is the sign that the earlier selection was dropped.
                waitFor(() -> !slots.isShown());
                tap(page.findViewById(R.id.tv_confirm_order));
                // peekNextStartedActivity leaves the queue as it is, so null means the confirm tap
                // started nothing.
                assertNull(shadowOf(host).peekNextStartedActivity());
            } finally {
                backend.on(path, own);
            }
        }
    }

    @Test
    public void startAndEndCitiesPickTheLine() {
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, PickRideFragment.class);
        assertEquals("大理市", city(host, page.findViewById(R.id.rl_start)).name); // 大理 before 昆明
        City end = city(host, page.findViewById(R.id.rl_end));
        assertEquals("昆明市", end.name);
        // The end city carries the line's id, and the price range for that line arrives later,
        // hence the wait.
        assertEquals("102", end.bus_line_id);
        TextView range = page.findViewById(R.id.tv_price_range);
        waitFor(() -> range.getText().toString().equals("￥80 - 140"));
    }

    @Test
    public void orderIsPaidCancelledAndRated() throws Exception {
        String id = book("piece", "\"bus_line_id\":\"101\",\"single_fee\":\"140\",\"start_place\":\"昆明西部汽车客运站\","
                + "\"end_place\":\"大理古城南门\",\"start_time\":\"" + TOMORROW + " 13:30:00\"");
        OrderPieceDetail screen = open(OrderPieceDetail.class, new Intent().putExtra("ORDER_ID", id));
        TextView status = screen.findViewById(R.id.tv_status);
        waitFor(() -> status.getText().toString().equals("订单待付款"));
        // On an unpaid order the bottom button opens payment, with the type and the amount as
        // string extras; the 140 equals the booked single_fee.
        tap(screen.findViewById(R.id.rl_bottom_btn));
        Intent pay = next(screen);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra(PayActivity.Companion.getPARAM_TYPE()));
        assertEquals("140", pay.getStringExtra(PayActivity.Companion.getPARAM_ACCOUNT()));

        // Cancelling asks in a dialog whose negative button confirms; the status turns to
        // cancelled once the server answers.
        tap(screen.findViewById(R.id.tv_cancle_order));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> status.getText().toString().equals("订单已取消"));

        String ridden = book("piece", "\"bus_line_id\":\"101\",\"single_fee\":\"140\",\"start_place\":\"昆明西部汽车客运站\","
                + "\"end_place\":\"大理古城南门\",\"start_time\":\"" + TOMORROW + " 16:30:00\"");
        // Marking the stored order as arrived is what brings up the rating controls on the detail
        // screen.
        backend.setStatus(backend.orders.get(ridden), "arrived", "到达"); // the driver's side
        screen = open(OrderPieceDetail.class, new Intent().putExtra("ORDER_ID", ridden));
        TextView rated = screen.findViewById(R.id.tv_rating_driver);
        View submit = screen.findViewById(R.id.tv_recommond_submit);
        // The submit button is waited on because it becomes visible only after the arrived order
        // has loaded.
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        ((RatingBar) screen.findViewById(R.id.rating_driver)).setRating(4);
        ((EditText) screen.findViewById(R.id.edt_rating_driver)).setText("准时");
        // The rating bar's 4 is stored as evaluate_stars "4.0", and the typed comment is shown
        // once its view becomes visible.
        tap(submit);
        waitFor(() -> rated.getVisibility() == View.VISIBLE);
        assertEquals("准时", rated.getText().toString());
        assertEquals("4.0", backend.orders.get(ridden).get("evaluate_stars").getAsString());
    }
}
