/*
 * Runs the special-line flow end to end. A route, day and slot are chosen on SpecialLineActiity,
 * then stations on the picker and a passenger on the form, and finally the order is paid and the
 * boarding code appears on the order detail. Each screen is opened with the Intent the previous
 * one started, read with next, so the chain passes the same extras the app passes. A second test
 * checks that a slot and an order survive a Parcel round trip. A third swaps the backend handler
 * for the line-info path to see how the screen reacts to an empty or failing reply, and restores
 * the handler in a finally block.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.PieceCharterBean;
import com.tellavel.tutu.rentcar.model.TicketBean;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderPieceDetail;
import com.tellavel.tutu.rentcar.ui.activity.specialrailwayline.SpecialLineActiity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRideOrderDetailEditActivity;
import com.tellavel.tutu.rentcar.ui.activity.takecar.PickRidePosChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.http;
import static com.tellavel.tutu.rentcar.TestBackend.open;
import static com.tellavel.tutu.rentcar.TestBackend.row;
import static com.tellavel.tutu.rentcar.TestBackend.tap;
import static com.tellavel.tutu.rentcar.TestBackend.waitFor;
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a special-line seat booked on its batch, with its refund rules, and the boarding code once paid. */
@RunWith(RobolectricTestRunner.class)
public class SpecialLineTest extends Intercity {

    @Test
    public void booksABatchAndShowsTheBoardingCodeOncePaid() throws Exception {
        SpecialLineActiity lines = open(SpecialLineActiity.class, new Intent());
        LinearLayout hot = lines.findViewById(R.id.ll_hot_route);
        waitFor(() -> hot.getChildCount() > 0);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 玉溪市
        RecyclerView days = lines.findViewById(R.id.rv_day_picker);
        LinearLayout slots = lines.findViewById(R.id.ll_timePickerRoot);
        tap(row(days, 1, false));
        tap(slots.getChildAt(1).findViewById(R.id.cb_time));
        tap(row(days, 2, false)); // another day drops the slot chosen
        // No slot is selected after the day change, so confirming must start nothing, and a null
        // from peekNextStartedActivity proves it.
        tap(lines.findViewById(R.id.tv_confirm_order));
        assertNull(shadowOf(lines).peekNextStartedActivity());
        tap(row(days, 1, false));
        tap(slots.getChildAt(1).findViewById(R.id.cb_time)); // 12:00
        tap(lines.findViewById(R.id.tv_confirm_order));

        // next(lines) is the Intent that the confirm tap started, so the picker is built from
        // exactly the extras the line screen sent.
        PickRidePosChooseActivity stations = open(PickRidePosChooseActivity.class, next(lines));
        tap(row(stations.findViewById(R.id.rv_up_pos), 1, false)); // 滇池路口
        tap(row(stations.findViewById(R.id.rv_down_pos), 1, false)); // 玉溪聂耳广场
        tap(stations.findViewById(R.id.tv_confirm_order));

        PickRideOrderDetailEditActivity form = open(PickRideOrderDetailEditActivity.class, next(stations));
        // The header's right button opens the refund rules. The URL must sit under the backend
        // root, and fetching it proves the page serves the special-line refund text.
        tap(form.findViewById(R.id.right));
        String rules = next(form).getStringExtra("param_url");
        assertEquals(backend.root() + "mobile/refund_static.html", rules);
        assertTrue(http(rules.substring(backend.root().length()), null).contains("专线退票说明"));
        choosePassenger(form, form.findViewById(R.id.tv_add_passager));
        tap(form.findViewById(R.id.tv_confirm_order));
        // The order is created asynchronously, so the test waits until an activity has been
        // started before reading its Intent.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent detail = next(form);
        assertEquals("5", detail.getStringExtra("ORDER_TYPE"));
        String id = detail.getStringExtra("ORDER_ID");
        // The backend's record is checked directly: its kind, a departure of 12:15 (the 12:00 slot
        // plus 15 minutes for the chosen boarding station, the rule RulesTest checks), and a total
        // fee of 32.
        JsonObject order = backend.orders.get(id);
        assertEquals("static", order.get("kind").getAsString());
        assertEquals(TOMORROW + " 12:15:00", order.get("start_time").getAsString());
        assertEquals("32", order.get("total_fee").getAsString());

        // The order is paid through the API rather than the screen. The whole reply is the
        // assertion message, so a failure shows why.
        JsonObject paid = post("account/order/pay", "{\"order_id\":\"" + id + "\",\"type\":\"5\"}");
        assertEquals(paid.toString(), 0, paid.get("code").getAsInt());
        OrderPieceDetail screen = open(OrderPieceDetail.class, detail);
        TextView status = screen.findViewById(R.id.tv_status);
        // The detail loads its status asynchronously. Only once it reads as paid are the QR area
        // shown and a real bitmap expected in the QR ImageView.
        waitFor(() -> status.getText().toString().equals("订单已支付"));
        assertTrue(screen.findViewById(R.id.rl_qr_root).isShown());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_QR)).getDrawable()).getBitmap());
    }

    /** The bean as another screen would read it from an intent's Parcel. */
    private static <T extends Parcelable> T throughAParcel(T bean, Parcelable.Creator<T> creator) {
        // Writing leaves the data position at the end of the Parcel. Rewinding to 0 lets the
        // creator read the bean from its start.
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void aTimeSlotAndAnOrderKeepTheirDataThroughAParcel() throws Exception {
        SpecialLineActiity lines = open(SpecialLineActiity.class, new Intent());
        LinearLayout hot = lines.findViewById(R.id.ll_hot_route);
        waitFor(() -> hot.getChildCount() > 0);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group));
        // mTicketTimeList is read straight from the activity and fills only once the route's info
        // has arrived.
        waitFor(() -> !lines.mTicketTimeList.isEmpty());
        TicketBean slot = lines.mTicketTimeList.get(0);
        assertNotNull(slot.busLineBatchID);
        // Only busLineBatchID is compared, which checks that the batch id is written and read
        // back.
        assertEquals(slot.busLineBatchID, throughAParcel(slot, TicketBean.CREATOR).busLineBatchID);

        String id = book("piece", "\"bus_line_id\":\"101\",\"single_fee\":\"140\",\"start_place\":\"昆明西部汽车客运站\","
                + "\"end_place\":\"大理古城南门\",\"start_time\":\"" + TOMORROW + " 13:30:00\"");
        // read as OrderPieceDetail reads the order
        PieceCharterBean order = new Gson().fromJson(post("busline/order/info/piece", "{\"id\":\"" + id + "\"}").get("data"), PieceCharterBean.class);
        // wait_date must be set, so that the JSON comparison below covers a real value for it.
        assertNotNull(order.wait_date);
        // Comparing Gson's JSON of the original and of the copy checks every field Gson
        // serializes, without relying on equals in the bean.
        assertEquals(new Gson().toJson(order), new Gson().toJson(throughAParcel(order, PieceCharterBean.CREATOR)));
    }

    @Test
    public void aLineWithoutTicketsOrNotLoadedDropsTheOldSlots() throws Exception {
        SpecialLineActiity lines = open(SpecialLineActiity.class, new Intent());
        LinearLayout hot = lines.findViewById(R.id.ll_hot_route);
        waitFor(() -> hot.getChildCount() > 0);
        LinearLayout slots = lines.findViewById(R.id.ll_timePickerRoot);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 玉溪市
        // slots::isShown becomes true once the route's slots are laid out.
        waitFor(slots::isShown);
        String path = "user/busline/info/static";
        // backend.on returns the handler it replaces, kept in own for restoring. The replacement
        // reply has empty ticket, up and down lists.
        Backend.Handler own = backend.on(path, c -> new JsonParser().parse("{\"ticket\":[],\"up\":[],\"down\":[],\"line\":{\"miles\":\"90\"}}"));
        try {
            tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // now without tickets
            // A line with no tickets hides the slot area, dropping the slots shown before.
            waitFor(() -> !slots.isShown());
            // Putting the original handler back brings the slots back on the next tap.
            backend.on(path, own);
            tap(hot.getChildAt(0).findViewById(R.id.ll_group));
            waitFor(slots::isShown);
            tap(row(lines.findViewById(R.id.rv_day_picker), 1, false));
            tap(slots.getChildAt(1).findViewById(R.id.cb_time)); // 12:00
            // From here the line-info endpoint fails with an API error.
            backend.on(path, c -> {
                throw new Backend.ApiError(1, "线路信息暂不可用");
            });
            // Choosing another end city through the inherited city helper makes the screen ask for
            // line info, which now fails with the toast awaited next.
            assertEquals("曲靖市", city(lines, lines.findViewById(R.id.rl_end)).name);
            waitForToast("线路信息暂不可用");
            // After the failed load the 12:00 slot chosen earlier no longer counts, so confirming
            // starts nothing.
            tap(lines.findViewById(R.id.tv_confirm_order));
            assertNull(shadowOf(lines).peekNextStartedActivity());
        } finally {
            // The original handler is restored even if an assertion fails, so later tests see
            // normal line info.
            backend.on(path, own);
        }
    }
}
