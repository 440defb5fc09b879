package com.tellavel.tutu.rentcar.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.tellavel.tutu.rentcar.MainActivity;
import com.tellavel.tutu.rentcar.TestBackend;
import com.tellavel.tutu.rentcar.data.api.urlutils.UrlUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Special-car orders, places, balances and the screens the home tests move through. */
final class Homes {

    /** Ends of routes from the location stand-in's fix (25.0389, 102.7183), where the order screens start. */
    static final PoiInfo AIRPORT = place("昆明长水国际机场", 25.0947, 102.9285),
            MUSEUM = place("云南省博物馆", 24.9905, 102.7508),
            NANPING = place("南屏步行街", 25.0408, 102.7165);

    static void setBalance(JsonObject user, String balance) {
        synchronized (TestBackend.get()) {
            user.addProperty("account", balance);
        }
    }

    /** The stored order. */
    static JsonObject stored(String id) {
        synchronized (TestBackend.get()) {
            return TestBackend.get().orders.get(id).deepCopy();
        }
    }

    /** Orders an economy car from the start fix to the airport through the app's API, as UseCarActivity does; the order id. */
    static String order(String type) {
        Map<String, String> p = new HashMap<>();
        String[][] kv = {{"linkman", "乘客"}, {"linkphone", "13900000000"}, {"is_other", "0"}, {"text", ""},
                {"start_place", "东风西路"}, {"start_lat", "25.0389"}, {"start_lng", "102.7183"}, {"dest_place", "昆明长水国际机场"},
                {"dest_lat", "25.0947"}, {"dest_lng", "102.9285"}, {"use_time", "2030-05-01 10:00:00"}, {"order_type", type},
                {"car_category_id", "1"}};
        for (String[] e : kv) p.put(e[0], e[1]);
        return TestBackend.appPost(UrlUtils.INSTANCE.getApiCreateSpecialOrder(), p).optString("result");
    }

    static PoiInfo place(String name, double lat, double lng) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = name;
        poi.city = "昆明市";
        poi.location = new LatLng(lat, lng);
        return poi;
    }

    /** The home screen, which the order screens return to. */
    static MainActivity main() {
        return TestBackend.open(MainActivity.class, null);
    }

    /** Answers the activity's last request for a result, as the screen it started would. */
    static void answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Presses confirm on the app's question (its negative button), once it is asked. */
    static void confirm() {
        AlertDialog[] asked = new AlertDialog[1];
        TestBackend.waitFor(() -> (asked[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(asked[0] instanceof ProgressDialog) && asked[0].isShowing());
        asked[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
