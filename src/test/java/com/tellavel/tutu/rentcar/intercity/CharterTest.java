/*
 * Runs the charter flow under Robolectric against the shared test backend. A hot line is picked on
 * the bus tab, the second car type is chosen, both places are answered as the map screen would
 * answer, and one passenger is kept; then the stored order and its detail screen are checked. A
 * second case answers the charter line info first with an error and then with a line without
 * prices, and checks that committing starts nothing either time. place() hands a point back to the
 * form in the result shape the form reads.
 */
package com.tellavel.tutu.rentcar.intercity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.order.OrderCharterDetail;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeBusFragment;
import com.tellavel.tutu.rentcar.ui.activity.takecar.TakeBusOrderCommitActivity;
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
import static com.tellavel.tutu.rentcar.TestBackend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18: a bus chartered on a hot line in a car type other than the first, at that type's fee. */
@RunWith(RobolectricTestRunner.class)
public class CharterTest extends Intercity {

    @Test
    public void chartersTheChosenCarTypeAtItsFee() {
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, TakeBusFragment.class);
        LinearLayout hot = page.findViewById(R.id.ll_hot_route);
        waitFor(() -> hot.getChildCount() > 0);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 丽江市
        TextView range = page.findViewById(R.id.tv_price_range_charter);
        // Commit is tapped only once the range shows, that is, after the tapped line's car types
        // have loaded.
        waitFor(() -> range.getText().toString().equals("￥1800 - 4800"));
        tap(page.findViewById(R.id.commit));

        TakeBusOrderCommitActivity form = open(TakeBusOrderCommitActivity.class, next(host));
        // Row 1 is the second car type; the shown price moves to that type's fee, 3200, which also
        // becomes the order's total_fee.
        tap(row(form.findViewById(R.id.carTypeList), 1, false)); // 中巴
        assertEquals("￥3200", ((TextView) form.findViewById(R.id.tv_car_price)).getText().toString());
        // Start and end come from place(), not from a real map screen.
        place(form, R.id.rl_start, "昆明长水国际机场", new LatLng(25.101, 102.929));
        place(form, R.id.rl_end, "丽江古城", new LatLng(26.872, 100.236));
        choosePassengers(form, form.findViewById(R.id.tv_add_passager_btn), 2);
        // Two passengers are ticked and the second is removed through its dialog, leaving 1人.
        tap(((LinearLayout) form.findViewById(R.id.ll_passager_root)).getChildAt(1).findViewById(R.id.tv_delete_btn));
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1人", ((TextView) form.findViewById(R.id.tv_user_num)).getText().toString());
        tap(form.findViewById(R.id.tv_submit_btn));
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent detail = next(form);
        JsonObject order = backend.orders.get(detail.getStringExtra("ORDER_ID"));
        assertEquals("3200", order.get("total_fee").getAsString());
        // The latitude 25.101 given to place() is stored multiplied by a million, as 25101000.
        assertEquals("25101000", order.get("start_lat").getAsString());

        OrderCharterDetail screen = open(OrderCharterDetail.class, detail);
        TextView car = screen.findViewById(R.id.tv_car_name);
        // The detail screen fills the car name after its own request, so the test waits for it
        // before reading the status.
        waitFor(() -> car.getText().toString().equals("中巴"));
        assertEquals("订单待付款", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aLineNotLoadedOrWithoutCarTypesIsNotCommitted() throws Exception {
        TakeCarBetweenCities host = open(TakeCarBetweenCities.class, new Intent());
        View page = page(host, TakeBusFragment.class);
        LinearLayout hot = page.findViewById(R.id.ll_hot_route);
        // Two hot lines are needed: the first loads normally, and the second gets the replaced
        // answers.
        waitFor(() -> hot.getChildCount() > 1);
        TextView range = page.findViewById(R.id.tv_price_range_charter);
        tap(hot.getChildAt(0).findViewById(R.id.ll_group)); // 昆明市 - 丽江市
        waitFor(() -> range.getText().toString().equals("￥1800 - 4800"));
        String path = "user/busline/info/charter";
        // The failing handler replaces the real one; on() returns the real one so finally can
        // restore it.
        Backend.Handler own = backend.on(path, c -> {
            throw new Backend.ApiError(1, "线路信息暂不可用");
        });
        try {
            tap(hot.getChildAt(1).findViewById(R.id.ll_group)); // 昆明市 - 大理市
            // A failed load shows the network-error toast; after it, commit must not open the form
            // with the first line's data.
            waitForToast(host.getString(R.string.net_error));
            tap(page.findViewById(R.id.commit));
            assertNull(shadowOf(host).peekNextStartedActivity());
            // The second answer has miles but an empty price list, so the range text clears and
            // commit still starts nothing.
            backend.on(path, c -> new JsonParser().parse("{\"line\":{\"miles\":\"330\"},\"price\":[]}"));
            tap(hot.getChildAt(1).findViewById(R.id.ll_group));
            waitFor(() -> range.getText().toString().isEmpty());
            tap(page.findViewById(R.id.commit));
            assertNull(shadowOf(host).peekNextStartedActivity());
        } finally {
            backend.on(path, own);
        }
    }

    /** Answers the map screen a place opens with a chosen point, as LocationActivity does. */
    static void place(Activity form, int row, String address, LatLng at) {
        // forResult taps the row, pops the plain started intent and returns the intent started for
        // a result, which receiveResult needs to route the answer back.
        Intent request = forResult(form, form.findViewById(row));
        PoiInfo poi = new PoiInfo();
        poi.address = address;
        poi.location = at;
        // The point goes back with RESULT_OK as a PoiInfo parcelable under "data".
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", poi));
    }
}
