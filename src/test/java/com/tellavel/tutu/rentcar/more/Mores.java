package com.tellavel.tutu.rentcar.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.TestBackend;

import org.robolectric.shadows.ShadowDialog;


import tutu.backend.Backend;

import static com.tellavel.tutu.rentcar.TestBackend.waitFor;

/** Trips, waits and list rows shared by the invoice, message and more tests. */
final class Mores {

    /** An order of the user's, made and then moved to status as its module does; every order change tells the user. */
    static JsonObject trip(String userId, String kind, String fee, String status) {
        Backend b = TestBackend.get();
        synchronized (b) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.newId());
            o.addProperty("user_id", userId);
            o.addProperty("kind", kind);
            o.addProperty("total_fee", fee);
            o.addProperty("start_place", "昆明火车站");
            o.addProperty("end_place", "昆明长水国际机场");
            o.addProperty("create_date", "2018-05-01 10:00:00");
            o.addProperty("car_id", "");
            b.orders.put(o.get("id").getAsString(), o);
            b.setStatus(o, "unpay", "订单" + o.get("id").getAsString() + "已提交");
            b.setStatus(o, status, "订单" + o.get("id").getAsString() + "状态：" + status);
            return o;
        }
    }

    /** Waits until the request the screen made has been answered (its progress dialog is gone). */
    static void answered() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row view at this position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> true);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
